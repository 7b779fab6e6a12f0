// Stand-in for the AOL/Verizon OneSDK video player (not served here): plays nothing; keeps a playing/paused state and a position that runs while playing.
package com.aol.mobile.sdk.player;

import android.os.SystemClock;

public final class Player {

    public interface Callback {
        void success(Player player);

        void error(Exception e);
    }

    /** What the player reports about itself at the moment it is asked. */
    public static final class Properties {
        public final PlaylistItem playlistItem;
        public final boolean isPlaying;

        Properties(PlaylistItem playlistItem, boolean isPlaying) {
            this.playlistItem = playlistItem;
            this.isPlaying = isPlaying;
        }

        public static final class PlaylistItem {
            public final Video video;

            PlaylistItem(Video video) {
                this.video = video;
            }
        }

        public static final class Video {
            public final String id;
            /** Playback position in milliseconds. */
            public final long time;

            Video(String id, long time) {
                this.id = id;
                this.time = time;
            }
        }
    }

    private final String videoId;
    final boolean autoplay;
    private boolean playing;
    private long positionMs;
    private long playingSince;

    Player(String videoId, boolean autoplay) {
        this.videoId = videoId;
        this.autoplay = autoplay;
    }

    public void play() {
        if (!playing) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        if (playing) {
            positionMs += SystemClock.uptimeMillis() - playingSince;
            playing = false;
        }
    }

    public Properties getProperties() {
        long time = positionMs + (playing ? SystemClock.uptimeMillis() - playingSince : 0);
        return new Properties(new Properties.PlaylistItem(new Properties.Video(videoId, time)), playing);
    }
}
