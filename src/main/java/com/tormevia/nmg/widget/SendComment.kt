package com.tormevia.nmg.widget

import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import com.tormevia.nmg.R
import com.tormevia.nmg.net.postComment
import com.tormevia.nmg.utils.TrackingManager

/**
 * Posts a comment on the current post. On success it clears the input, reloads comments, tracks
 * the event and scrolls to the comment block; on failure it toasts the server's info.
 */
internal suspend fun NewsDetailView.sendComment(msg: String) {
    val resp = repository.postComment(currentDetailId, msg, "post")
    if (resp.status) {
        findViewById<EditText>(R.id.el_comment).setText("")
        Toast.makeText(context, "發送成功", Toast.LENGTH_LONG).show()
        // The reload runs in its own UI coroutine, so sendComment does not wait for it.
        viewModel.launchUI {
            initComments()
        }
        TrackingManager.instance.trackComment(currentDetailId, currentDetailTitle, detailSummary)

        findViewById<TrackingScrollView>(R.id.sl_view).postDelayed(
                {
                    scrollToComments(this)
                },
                200
        )
    } else {
        Toast.makeText(context, resp.info, Toast.LENGTH_LONG).show()
    }
    // The flag is cleared after both success and failure.
    sendingComments = false
}

private fun scrollToComments(view: NewsDetailView) {
    val scroll = view.findViewById<TrackingScrollView>(R.id.sl_view)
    val comments = view.findViewById<RelativeLayout>(R.id.rl_post_comment)
    // Subtracting scrollY turns the block's top within the content into the relative distance that
    // smoothScrollBy needs.
    val offset = view.computeTopInScroll(comments) - scroll.scrollY

    scroll.smoothScrollBy(0, offset)
}
