// Stand-in for Google sign-in (not served here): its sign-in intent opens nothing and carries the account a run or test set.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /**
     * An Intent to hand back as the activity result's data: it holds the set account's email,
     * or none, which getSignedInAccountFromIntent reads as a cancelled sign-in.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        String email = GoogleSignIn.signedInEmail();
        if (email != null) {
            intent.putExtra(GoogleSignIn.EXTRA_EMAIL, email);
        }
        return intent;
    }

    /** No session is kept here, so there is nothing to clear. */
    public Task<Void> signOut() {
        return new CompletedTask<>(null, null);
    }
}
