package com.tormevia.nmg.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import app.detail.ui.YouTubeCueHandler
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * A YouTube block inside an article: a player that follows the host's lifecycle and has videoId
 * cued once it is ready.
 */
class YoutubeView(
    context: Context,
    attrs: AttributeSet?,
    lifecycle: Lifecycle,
    videoId: String
) : FrameLayout(context, attrs) {

    init {
        val playerView = YouTubePlayerView(context)
        lifecycle.addObserver(playerView)
        playerView.addYouTubePlayerListener(YouTubeCueHandler(videoId))
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
