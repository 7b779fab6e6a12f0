/*
 * Runnable that gets the settings for appId from FetchedAppSettingsManager.g on the thread it runs
 * on, then passes them to LoginButton.j on the UI thread of the object LoginButton.k returns. Both
 * steps go through the crash shield, which skips a flagged Runnable and flags one whose body
 * throws.
 */
package com.facebook.login.o;

import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.m_2;
import com.facebook.login.widget.LoginButton;

public class a implements Runnable {

    public final LoginButton b;
    public final String a_5;

    public a(LoginButton loginButton, String appId) {
        this.b = loginButton;
        this.a_5 = appId;
    }

    @Override
    public void run() {
        if (com.facebook.internal.n0.i.a.b(this)) {
            return;
        }

        try {
            final m_2 settings = FetchedAppSettingsManager.g(a_5, false);

            LoginButton.k(b).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Here this is the inner Runnable, so it is checked and flagged separately
                    // from the outer one.
                    if (com.facebook.internal.n0.i.a.b(this)) {
                        return;
                    }

                    try {
                        LoginButton.j(b, settings);
                    } catch (Throwable t) {
                        com.facebook.internal.n0.i.a.a(t, this);
                    }
                }
            });
        } catch (Throwable t) {
            com.facebook.internal.n0.i.a.a(t, this);
        }
    }
}
