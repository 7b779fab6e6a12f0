/*
 * Binds a related-news row by passing the item and the related-post banner ad unit id to
 * ItemStyleListNews.
 */
package com.tormevia.nmg.widget

import android.view.View
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.model.NewsData

internal class RelatedNewsBinder(private val newsDetailView: NewsDetailView) : (View, NewsData, Int) -> Unit {
    override fun invoke(itemView: View, itemData: NewsData, position: Int) {
        // Rows of any other view type are left unbound.
        if (itemView !is ItemStyleListNews) return
        itemView.bindNews(itemData, newsDetailView.context.getString(R.string.ad_unit_id_related_post_banner))
    }
}
