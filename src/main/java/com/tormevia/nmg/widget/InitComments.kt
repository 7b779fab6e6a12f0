/*
 * Reloads a post's comments and hides the block when there are none. Otherwise it sorts them
 * newest first, shows the first few and shows a look-more link when more remain.
 */
package com.tormevia.nmg.widget

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.tormevia.nmg.R
import com.tormevia.nmg.model.CommentInfo

internal suspend fun NewsDetailView.initComments() {
    // Display paging restarts from the newest comment.
    commnetOffset = 0
    val resp = repository.getComments(currentDetailId, "post")
    if (resp.data.isEmpty()) {
        findViewById<RelativeLayout>(R.id.rl_post_comment).visibility = View.GONE
    } else {
        findViewById<RelativeLayout>(R.id.rl_post_comment).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_post_comment_count).text = "留言（${resp.data.size}）"
        postComments.apply {
            clear()
            displayCommnets.clear()
            addAll(resp.data.sortedWith(CommentCreatedAtComparator()))
            // Show at most the first three comments.
            var count = 1
            // The loop makes three passes. With 5 comments it adds indices 0 to 2 and the offset
            // ends at 3; with 2 comments the third pass adds nothing.
            do {
                if (size > commnetOffset) {
                    displayCommnets.add(get(commnetOffset))
                    commnetOffset++
                }
                count++
            } while (count <= 3)

            // Look-more is hidden only when every fetched comment is shown.
            if (this.size == displayCommnets.size) {
                findViewById<TextView>(R.id.tv_look_more).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_look_more).visibility = View.VISIBLE
            }

            commentAdapter.notifyDataSetChanged()
        }
    }
}
