// Stand-in for the AOL/Verizon OneSDK video player (not served here): setting up the SDK always succeeds, on the next main-loop turn.
package com.aol.mobile.sdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class OneSDKBuilder {

    public interface Callback {
        void onSuccess(OneSDK oneSDK);

        void onFailure(Exception error);
    }

    public OneSDKBuilder(Context context) {
    }

    public void create(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new OneSDK()));
    }
}
