// Stand-in for the AOL/Verizon OneSDK video player (not served here): a plain black view that holds the player bound to it.
package com.aol.mobile.sdk.player.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aol.mobile.sdk.player.Player;

public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    /** Called by Binder; null detaches. */
    public void attach(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void dispose() {
        player = null;
    }
}
