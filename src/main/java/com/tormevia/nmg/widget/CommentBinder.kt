/*
 * Fills one comment row: it loads the poster's avatar as a circle with a guest placeholder, then
 * sets the nickname, the message and the comment's relative time.
 */
package com.tormevia.nmg.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.misc.DateFormatter
import com.tormevia.nmg.R
import com.tormevia.nmg.model.CommentInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.sundaykiss.mobileapp.R as AppR

internal class CommentBinder(private val newsDetailView: NewsDetailView) : (View, CommentInfo, Int) -> Unit {
    override fun invoke(itemView: View, itemData: CommentInfo, position: Int) {
        itemView.apply {
            // Glide is given the view's context, and the guest drawable shows both while the image
            // loads and when the load fails.
            Glide.with(newsDetailView.context!!).load(itemData.post_by.profile_picture)
                .placeholder(AppR.drawable.user_guest)
                .error(AppR.drawable.user_guest)
                .transform(CircleCrop())
                .into(findViewById<ImageView>(R.id.iv_user_logo))
            findViewById<TextView>(R.id.tv_post_name).text = itemData.post_by.nickname
            findViewById<TextView>(R.id.tv_post_comment).text = itemData.message
            // created_at goes through DateFormatter so the time is shown relative to now.
            findViewById<TextView>(R.id.tv_post_time).text = DateFormatter.formatRelativeTime(itemData.created_at)
        }
    }
}
