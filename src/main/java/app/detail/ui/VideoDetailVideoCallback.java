/*
 * Sets up the OneSDK video player for a VideoDetailView in two asynchronous stages and checks at
 * each stage that the view is still attached to a window. On success it releases the view's old
 * player and binds the new one to videoPlayerView through a fresh Binder. It also installs a
 * feedback handler that stops the parent from intercepting touches during seeks. It pauses the
 * player if the view cannot be seen or the user paused earlier, then resumes the scroll listener.
 * Errors from either stage are only logged.
 */
package app.detail.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.aol.mobile.sdk.player.Binder;
import com.aol.mobile.sdk.player.OneSDK;
import com.aol.mobile.sdk.player.OneSDKBuilder;
import com.aol.mobile.sdk.player.Player;
import com.aol.mobile.sdk.player.view.DefaultFeedbackHandler;
import com.aol.mobile.sdk.player.view.PlayerView;
import com.tormevia.nmg.R;
import com.tormevia.nmg.widget.VideoDetailView;

import kotlin.jvm.internal.Intrinsics;

public final class VideoDetailVideoCallback implements OneSDKBuilder.Callback {

    public final VideoDetailView view;

    public final String videoId;

    public VideoDetailVideoCallback(VideoDetailView view, String videoId) {
        this.view = view;
        this.videoId = videoId;
    }

    @Override
    public void onFailure(Exception error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Log.d(view.logTag, Intrinsics.stringPlus("OneSDKBuilder.Callback error: ", error.getMessage()));

    }


    @Override
    public void onSuccess(OneSDK oneSDK) {
        Intrinsics.checkNotNullParameter(oneSDK, "oneSDK");
        Log.d(view.logTag, "OneSDK Success");
        // If the view was detached while the SDK loaded, no player is built at all.
        if (!view.isAttachedToWindow()) {
            return;
        }
        // Autoplay follows the view's autoPlayEnabled flag as it stands when the builder is made,
        // not when the player arrives.
        oneSDK.createBuilder().setAutoplay(view.autoPlayEnabled).buildForVideo(videoId, new Player.Callback() {

            @Override
            public void success(Player player) {
                Intrinsics.checkNotNullParameter(player, "player");
                Log.d(view.logTag, "Player Success");
                // Checked again because building the player is a second asynchronous step, during
                // which the view may have been detached.
                if (!view.isAttachedToWindow()) {
                    return;
                }
                // Scroll animation is turned on here, at the point a player exists.
                view.scrollAnimationEnabled = true;
                // The old player is released before playerBinder is replaced by the new Binder.
                view.releasePlayer();
                view.playerBinder = new Binder();
                Binder binder = view.playerBinder;
                if (binder != null) {
                    binder.setPlayerViewport((PlayerView)view.findViewById(R.id.videoPlayerView));
                }

                binder = view.playerBinder;
                if (binder != null) {
                    binder.setPlayer(player);
                }

                Binder feedbackBinder = view.playerBinder;
                if (feedbackBinder != null) {
                    // Keep the parent from stealing touches while the user seeks
                    feedbackBinder.setFeedbackHandler(new DefaultFeedbackHandler() {

                        @Override
                        public void onSeekStarted(Player player) {
                            Intrinsics.checkNotNullParameter(player, "player");
                            ViewParent parent = view.getParent();
                            parent.requestDisallowInterceptTouchEvent(true);
                            super.onSeekStarted(player);
                        }

                        @Override
                        public void onSeekStopped(Player player) {
                            Intrinsics.checkNotNullParameter(player, "player");
                            ViewParent parent = view.getParent();
                            // Touch interception is handed back to the parent when seeking stops.
                            parent.requestDisallowInterceptTouchEvent(false);
                            super.onSeekStopped(player);
                        }

                        @Override
                        public void onSeekTo(Player player, double position) {
                            Intrinsics.checkNotNullParameter(player, "player");
                            ViewParent parent = view.getParent();
                            // A jump to a position also blocks interception, like the start of a
                            // seek; only onSeekStopped lets the parent intercept again.
                            parent.requestDisallowInterceptTouchEvent(true);
                            super.onSeekTo(player, position);
                        }

                    });
                }

                // The player is paused if the user paused earlier, or if the
                // view or its window is not visible, so autoplay does not run unseen.
                if (view.isPlayerPaused || view.getVisibility() != View.VISIBLE || view.getWindowVisibility() != View.VISIBLE) {
                    view.pausePlayer();
                }

                // Runs on every successful bind, whether or not the player was paused.
                VideoDetailView.resumeScrollListener(view);
            }

            @Override
            public void error(Exception e) {
                Intrinsics.checkNotNullParameter(e, "e");
                Log.d(view.logTag, Intrinsics.stringPlus("Player.Callback error: ", e.getMessage()));
            }
        });
    }
}
