/* Stand-in for Facebook SDK's AccessToken: the token "fb:" + e-mail of a Facebook account on the
 * device (the OnAir server stand-in turns it back into the person). */
package com.facebook;

import android.accounts.Account;
import android.content.Context;

public class AccessToken {
    private static AccessToken current;

    private final Account account;
    private final Context context;

    public AccessToken(Context context, Account account) {
        this.context = context.getApplicationContext();
        this.account = account;
    }

    public String getToken() {
        return "fb:" + account.name;
    }

    Account getAccount() {
        return account;
    }

    Context getContext() {
        return context;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
