/*
 * Handles a tap on a related article. It logs a suggested_article event with the article's id,
 * title and list position, then opens it in NewsDetailActivity.
 */
package com.tormevia.nmg.widget

import android.os.Bundle
import android.view.View
import com.tormevia.nmg.activity.NewsDetailActivity
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.utils.TrackingManager

internal class RelatedNewsClick(private val newsDetailView: NewsDetailView) : (View, NewsData, Int) -> Unit {
    override fun invoke(view: View, itemData: NewsData, position: Int) {
        // Ad items do nothing when tapped.
        if (itemData.type == "ad") return

        // The tracked index starts at 1, so an item missing from the related list logs 0.
        val index = newsDetailView.recommendations.indexOf(itemData) + 1
        val bundle = Bundle()
        bundle.putString("id", itemData.id.toString())
        bundle.putString("title", itemData.title)
        bundle.putString("index", index.toString())
        TrackingManager.instance.sendEvent("suggested_article", bundle, newsDetailView.detailSummary)
        val categories = itemData.category
        // A null or empty category list launches with an empty category name; otherwise only the
        // first category's name is used.
        val category = if (categories != null && categories.isNotEmpty()) categories.first().name else ""
        NewsDetailActivity.launch(newsDetailView.context!!, itemData.id, category, 0)
    }
}
