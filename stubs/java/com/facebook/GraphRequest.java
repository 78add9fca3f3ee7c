/* Stand-in for Facebook SDK's GraphRequest: a "me" request answered, posted to the main looper,
 * from the token's account on the device: email = account name; id, first_name, last_name and
 * gender from the account's user data, else id = hash of the e-mail, first_name = the part before
 * '@', last_name = gender = "". Only the fields listed in the "fields" parameter are given, when
 * set. If the account is no longer on the device the JSON is null. */
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = me();
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject me() {
        AccountManager am = AccountManager.get(token.getContext());
        Account account = token.getAccount();
        if (!Arrays.asList(am.getAccountsByType(account.type)).contains(account)) {
            return null;
        }
        String email = account.name;
        int at = email.indexOf('@');
        String localPart = at < 0 ? email : email.substring(0, at);
        String fields = parameters.getString("fields");
        JSONObject me = new JSONObject();
        try {
            put(me, fields, "id", orElse(am.getUserData(account, "id"), Integer.toUnsignedString(email.hashCode())));
            put(me, fields, "first_name", orElse(am.getUserData(account, "first_name"), localPart));
            put(me, fields, "last_name", orElse(am.getUserData(account, "last_name"), ""));
            put(me, fields, "email", email);
            put(me, fields, "gender", orElse(am.getUserData(account, "gender"), ""));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return me;
    }

    private static void put(JSONObject me, String fields, String name, String value) throws JSONException {
        if (fields == null || Arrays.asList(fields.split("\\s*,\\s*")).contains(name)) {
            me.put(name, value);
        }
    }

    private static String orElse(String value, String fallback) {
        return value != null ? value : fallback;
    }
}
