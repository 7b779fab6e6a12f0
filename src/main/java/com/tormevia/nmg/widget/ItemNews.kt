/*
 * Draws one news card, the layout for which is inflated once in init, and fills it from a NewsData
 * item in bindNews. An "ad" item shows only the ad area; any other item shows the picture, texts,
 * share button and a horizontal tag list. The tag rows are drawn by TagItemBinder and their taps
 * go to TagClickHandler. Category and share taps go to the companion functions. Each call sets the
 * visibility of both areas and replaces the click listeners and adapter, so the same view can be
 * bound again to another item.
 */
package com.tormevia.nmg.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.misc.DateFormatter
import app.misc.ShareHelper
import app.ui.adapters.ListAdapter
import app.ui.helper.inflateLayout
import com.bumptech.glide.Glide
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.activity.TagListActivity
import com.tormevia.nmg.fragment.HomeTabFragment
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.model.hasAOLVideo
import com.tormevia.nmg.model.mainImage
import com.tormevia.nmg.model.titleForSharing
import com.tormevia.nmg.utils.LotameHelper
import kotlinx.android.synthetic.main.item_news.view.*
import org.greenrobot.eventbus.EventBus

class ItemNews : FrameLayout {

    // The constructor's context; a getter, since View's own mContext field would take an assignment.
    val mContext : Context get() = context

    init {
        inflateLayout(R.layout.item_news)
    }

    /**
     * attrs defaults to null, so the card can be built in code from a context alone.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    /**
     * Binds one card: the item's ad for "ad" items, otherwise picture, title, category, time,
     * share button and the row of tags.
     */
    fun bindNews(itemData: NewsData, adUnitId: String) {
        val isAd = itemData.type == "ad"
        rl_ad_view.visibility = if (isAd) View.VISIBLE else View.GONE
        normal_view.visibility = if (isAd) View.GONE else View.VISIBLE
        if (isAd) {
            // The ad view that placeAd returns is stored on the item and passed back into it the
            // next time this item is bound.
            itemData.publisherAdView = HomeTabFragment.placeAd(rl_ad_view, itemData.publisherAdView, itemData.width, itemData.height, itemData.targets, adUnitId)
            return
        }
        // The main image is preferred, with the thumbnail used when it is null.
        Glide.with(mContext).load(itemData.mainImage() ?: itemData.thumbnail).into(iv_news_bg)
        video_indicator.visibility = if (itemData.hasAOLVideo()) View.VISIBLE else View.GONE
        tv_news_title.text = itemData.title
        tv_news_time.text = DateFormatter.formatRelativeTime(itemData.published_time)
        // An item with no categories shows an empty label, and the check on the next line keeps
        // its tap from doing anything.
        val categoryName = itemData.category.firstOrNull()?.name ?: ""
        tv_news_cat.text = categoryName
        // The guard is needed because openCategory calls first(), which throws
        // NoSuchElementException on an empty list.
        tv_news_cat.setOnClickListener { if (itemData.category.isNotEmpty()) openCategory(this, itemData, it) }
        iv_news_share.setOnClickListener { shareNews(this, itemData, categoryName, it) }
        recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = ListAdapter<CategoryData>(itemData.tags).apply {
            layoutId = R.layout.item_tag
            onItemBind = TagItemBinder
            onItemClick = TagClickHandler(this@ItemNews)
        }
    }

    companion object {
        fun openCategory(itemNews: ItemNews, itemData: NewsData, view: View) {
            EventBus.getDefault().post(NmgMessageEvent.HomePageInteracted())

            // The id comes from the first category and the title from the label text, which shows
            // that same category's name.
            TagListActivity.startTagActivity(itemNews.mContext, itemData.category.first().id, itemNews.tv_news_cat.text.toString(), "category")
        }

        fun shareNews(itemNews: ItemNews, itemData: NewsData, categoryName : String, view: View) {
            itemNews.context?.let {
                // The category name becomes a path, so "Sport" turns into "/Sport", and an empty
                // name gives just "/".
                ShareHelper.INSTANCE.shareArticle(it, itemData.universal_url, itemData.id.toString(), itemData.post_id.toString(), itemData.title, itemData.titleForSharing(), String.format("/%s", categoryName))

                // Lotame gets the names of all of the item's categories, not just the first one
                // shown on the card.
                LotameHelper.getInstance().trackShareCategories(itemData.website, itemData.category.map { it.name } )

            }
        }
    }
}
