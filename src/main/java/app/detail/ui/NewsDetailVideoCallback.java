/*
 * Sets up a video player for a NewsDetailView in two stages. When the OneSDK builder succeeds, it
 * builds a player for the stored video id. When that player is ready, it marks the view ready,
 * releases any earlier video and binds the new player to videoPlayerView through a fresh Binder.
 * It then reinstalls the scroll listener. A failure at either stage is only logged and leaves the
 * view without a new player.
 */
package app.detail.ui;

import android.util.Log;

import com.aol.mobile.sdk.player.Binder;
import com.aol.mobile.sdk.player.OneSDK;
import com.aol.mobile.sdk.player.OneSDKBuilder;
import com.aol.mobile.sdk.player.Player;
import com.aol.mobile.sdk.player.view.PlayerView;
import com.tormevia.nmg.R;
import com.tormevia.nmg.widget.NewsDetailView;

import kotlin.jvm.internal.Intrinsics;

public final class NewsDetailVideoCallback implements OneSDKBuilder.Callback {

    public final NewsDetailView view;

    public final String videoId;

    public NewsDetailVideoCallback(NewsDetailView view, String videoId) {
        this.view = view;
        this.videoId = videoId;
    }

    @Override
    public void onFailure(Exception error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // Only the message is logged; the exception is not rethrown.
        Log.d(view.logTag, Intrinsics.stringPlus("OneSDKBuilder.Callback error: ", error.getMessage()));

    }

    @Override
    public void onSuccess(OneSDK oneSDK) {
        Intrinsics.checkNotNullParameter(oneSDK, "oneSDK");
        Log.d(view.logTag, "OneSDK Success");
        oneSDK.createBuilder().buildForVideo(videoId, new Player.Callback () {
            @Override
            public void success(Player player) {
                Intrinsics.checkNotNullParameter(player, "player");
                Log.d(view.logTag, "Player Success");
                view.setVideoPlayerReady(true);
                view.releaseVideo();
                view.binder = new Binder();
                Binder binder = view.binder;
                if (binder != null) {
                    binder.setPlayerViewport((PlayerView)view.findViewById(R.id.videoPlayerView));
                }

                binder = view.binder;
                if (binder != null) {
                    binder.setPlayer(player);
                }

                // A player that arrives after the view was detached, or after its player was
                // closed, is still bound but paused at once, so it does not play unseen.
                if ((view.detached) || (view.videoPlayerClosed)) {
                    binder = view.binder;
                    if (binder != null) {
                        binder.onPause();
                    }
                }
                // The scroll listener is added last, once the new binding is in place.
                view.addScrollListener();

            }

            @Override
            public void error(Exception e) {
                Intrinsics.checkNotNullParameter(e, "e");
                Log.d(view.logTag, Intrinsics.stringPlus("Player.Callback error: ", e.getMessage()));
            }
        });
    }
}
