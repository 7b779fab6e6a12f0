package com.tormevia.nmg.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.misc.DateFormatter
import com.tormevia.nmg.R
import com.tormevia.nmg.model.CommentInfo
import e.e.a.k.s.c.k_2
import e.h.a.a.a.h.a
import com.sundaykiss.mobileapp.R as AppR

internal class CommentBinder(private val newsDetailView: NewsDetailView) : (View, CommentInfo, Int) -> Unit {
    override fun invoke(itemView: View, itemData: CommentInfo, position: Int) {
        itemView.apply {
            // This throws if the view has no context when the row is bound.
            a.f1(newsDetailView.context!!).r(itemData.post_by.profile_picture)
                .P(AppR.drawable.user_guest)
                .O(AppR.drawable.user_guest)
                .w(k_2(), true)
                .H(findViewById<ImageView>(R.id.iv_user_logo))
            findViewById<TextView>(R.id.tv_post_name).text = itemData.post_by.nickname
            findViewById<TextView>(R.id.tv_post_comment).text = itemData.message
            // created_at is shown relative to the current time, not as a fixed date.
            findViewById<TextView>(R.id.tv_post_time).text = DateFormatter.formatRelativeTime(itemData.created_at)
        }
    }
}
