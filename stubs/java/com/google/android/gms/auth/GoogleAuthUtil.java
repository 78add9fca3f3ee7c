/* Stand-in for Google Play services' GoogleAuthUtil: gives the token "google:" + account name for
 * a Google account that is on the device (the OnAir server stand-in turns it back into the person). */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        for (Account a : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (a.name.equals(account.name)) {
                return "google:" + a.name;
            }
        }
        throw new GoogleAuthException("No Google account " + account.name + " on this device");
    }
}
