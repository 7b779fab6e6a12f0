// Stand-in for Google sign-in (not served here): signs in the account a run or test set, and cancels when none is set.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** Sign-in status code for a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";

    /** The email of the Google account "on this device"; null when there is none. */
    private static volatile String signedInEmail;

    private GoogleSignIn() {
    }

    /** Set by a run or a test: the email of the account the next sign-in hands back, or null to make sign-ins cancel. */
    public static void setSignedInAccount(String email) {
        signedInEmail = email;
    }

    static String signedInEmail() {
        return signedInEmail;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Reads the account from the result of the sign-in intent; no account there means the sign-in was cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return new CompletedTask<>(null, new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        return new CompletedTask<>(new GoogleSignInAccount(email), null);
    }
}
