// Stand-in for Google Play services auth (not served here): hands out a token made from the account's name.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /** Returns "google-token-for-" followed by the account name (its email); the scope does not change it. */
    public static String getToken(Context context, Account account, String scope) {
        return "google-token-for-" + account.name;
    }
}
