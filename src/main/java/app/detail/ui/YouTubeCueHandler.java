package app.detail.ui;

import e.a.a.a.b.c.a;

import l.r.b.o_2;

/**
 * Each time h is invoked, hands the stored videoId and 0.0f to the player.
 */
public final class YouTubeCueHandler extends a {
    public final String videoId;

    public YouTubeCueHandler(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void h(e.a.a.a.b.a youTubePlayer) {
        o_2.e(youTubePlayer, "youTubePlayer");
        youTubePlayer.e(videoId, 0.0f);
    }
}
