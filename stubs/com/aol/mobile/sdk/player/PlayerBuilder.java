// Stand-in for the AOL/Verizon OneSDK video player (not served here): builds a player for a video id, on the next main-loop turn.
package com.aol.mobile.sdk.player;

import android.os.Handler;
import android.os.Looper;

public final class PlayerBuilder {

    private boolean autoplay = true;

    PlayerBuilder() {
    }

    public PlayerBuilder setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    /** Answers success with a new player, or error when there is no video id. */
    public void buildForVideo(final String videoId, final Player.Callback callback) {
        final boolean autoplay = this.autoplay;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (videoId == null || videoId.isEmpty()) {
                callback.error(new IllegalArgumentException("No video id"));
            } else {
                callback.success(new Player(videoId, autoplay));
            }
        });
    }
}
