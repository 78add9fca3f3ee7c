/* Stand-in for Google Play services' Plus: the Google+ service entry points, answered from the
 * account a GoogleApiClient signed in with. */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api<PlusOptions> API = new Api<>("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Accounts AccountApi = new Accounts();
    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static final class PlusOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class Accounts {
        /** The signed-in account's name (its e-mail), or null when not connected. */
        public String getAccountName(GoogleApiClient client) {
            Account account = client.getAccount();
            return account == null ? null : account.name;
        }

        /** Logs, tag "Plus", which account it cleared, then disconnects. */
        public void clearDefaultAccount(GoogleApiClient client) {
            Log.d("Plus", "default account cleared: " + getAccountName(client));
            client.disconnect();
        }
    }

    public static final class People {
        /** The signed-in person: display name from the account's user data "display_name", else
         * the part of the e-mail before '@'. Null when not connected. */
        public Person getCurrentPerson(GoogleApiClient client) {
            Account account = client.getAccount();
            if (account == null) {
                return null;
            }
            String name = AccountManager.get(client.getContext()).getUserData(account, "display_name");
            if (name == null) {
                int at = account.name.indexOf('@');
                name = at < 0 ? account.name : account.name.substring(0, at);
            }
            return new Person(name, "", "", "");
        }
    }
}
