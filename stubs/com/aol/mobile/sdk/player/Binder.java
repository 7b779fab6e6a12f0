// Stand-in for the AOL/Verizon OneSDK video player (not served here): joins a player to the view that shows it and follows the host's pause/resume/destroy.
package com.aol.mobile.sdk.player;

import com.aol.mobile.sdk.player.view.DefaultFeedbackHandler;
import com.aol.mobile.sdk.player.view.PlayerView;

public final class Binder {

    private Player player;
    private PlayerView viewport;
    private boolean resumePlaying;

    public void setPlayerViewport(PlayerView viewport) {
        this.viewport = viewport;
        if (viewport != null && player != null) {
            viewport.attach(player);
        }
    }

    /** Attaches the player to the viewport; an autoplay player starts playing. */
    public void setPlayer(Player player) {
        this.player = player;
        if (player == null) {
            return;
        }
        if (viewport != null) {
            viewport.attach(player);
        }
        if (player.autoplay) {
            player.play();
        }
    }

    public Player getPlayer() {
        return player;
    }

    /** For seek gestures; this stand-in's view makes none. */
    public void setFeedbackHandler(DefaultFeedbackHandler feedbackHandler) {
    }

    /** Pauses the player and remembers whether it was playing. */
    public void onPause() {
        if (player != null) {
            resumePlaying = player.getProperties().isPlaying;
            player.pause();
        }
    }

    /** Plays again if the player was playing at the last onPause. */
    public void onResume() {
        if (player != null && resumePlaying) {
            player.play();
        }
        resumePlaying = false;
    }

    public void onDestroy() {
        if (player != null) {
            player.pause();
            if (viewport != null && viewport.getPlayer() == player) {
                viewport.attach(null);
            }
        }
        player = null;
        viewport = null;
    }
}
