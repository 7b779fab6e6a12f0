// Stand-in for the Facebook SDK (not served here): a login that opens nothing and answers with the token a run or test set.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

public final class LoginManager {

    private static final String EXTRA_TOKEN = "com.facebook.login.TOKEN";
    private static final LoginManager INSTANCE = new LoginManager();

    /** The Facebook account "signed in" on this device, as its access token; null when there is none. */
    private static volatile String signedInToken;

    private LoginManager() {
    }

    /** Set by a run or a test: the token the next login hands back, or null to make logins cancel. */
    public static void setSignedInToken(String token) {
        signedInToken = token;
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager: this stand-in takes a CallbackManagerImpl.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> {
                    String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
                    if (resultCode == Activity.RESULT_OK && token != null) {
                        callback.onSuccess(new LoginResult(new AccessToken(token)));
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onCancel();
                    } else {
                        callback.onError(new FacebookException("Login failed"));
                    }
                    return true;
                });
    }

    /**
     * Starts no login screen: on the next main-loop turn the activity gets the result in its
     * onActivityResult, as from a finished login, which it hands on to its CallbackManager.
     */
    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        final String token = signedInToken;
        final Intent data = new Intent();
        if (token != null) {
            data.putExtra(EXTRA_TOKEN, token);
        }
        final int resultCode = token != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod(
                        "onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, CallbackManagerImpl.LOGIN_REQUEST_CODE, resultCode, data);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new FacebookException("onActivityResult failed: " + cause);
            } catch (ReflectiveOperationException e) {
                throw new FacebookException("Could not deliver the login result: " + e);
            }
        });
    }

    /** No session is kept here, so there is nothing to clear. */
    public void logOut() {
    }
}
