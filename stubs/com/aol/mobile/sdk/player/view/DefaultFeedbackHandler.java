// Stand-in for the AOL/Verizon OneSDK video player (not served here): hooks for the player's seek gestures; by default they do nothing.
package com.aol.mobile.sdk.player.view;

import com.aol.mobile.sdk.player.Player;

public class DefaultFeedbackHandler {

    public void onSeekStarted(Player player) {
    }

    public void onSeekStopped(Player player) {
    }

    public void onSeekTo(Player player, double position) {
    }
}
