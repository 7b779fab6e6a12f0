package app.detail.ui;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each time onReady is invoked, cues the stored videoId at 0.0f on the player.
 */
public final class YouTubeCueHandler extends AbstractYouTubePlayerListener {
    public final String videoId;

    public YouTubeCueHandler(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        youTubePlayer.cueVideo(videoId, 0.0f);
    }
}
