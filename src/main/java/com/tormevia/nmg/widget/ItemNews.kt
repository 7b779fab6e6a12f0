package com.tormevia.nmg.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.misc.ShareHelper
import app.shared.core.view.inflateLayout
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.activity.TagListActivity
import com.tormevia.nmg.model.NewsData
import com.tormevia.nmg.model.NmgMessageEvent
import com.tormevia.nmg.model.titleForSharing
import com.tormevia.nmg.utils.LotameHelper
import kotlinx.android.synthetic.main.item_news.view.*
import org.greenrobot.eventbus.EventBus

class ItemNews : FrameLayout {

    val mContext : Context

    init {
        inflateLayout(this, R.layout.item_news)
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        mContext = context
    }

    companion object {
        fun openCategory(itemNews: ItemNews, itemData: NewsData, view: View) {
            EventBus.getDefault().post(NmgMessageEvent.HomePageInteracted())

            TagListActivity.startTagActivity(itemNews.mContext, itemData.category.first().id, itemNews.tv_news_cat.text.toString(), "category")
        }

        fun shareNews(itemNews: ItemNews, itemData: NewsData, categoryName : String, view: View) {
            itemNews.context?.let {
                ShareHelper.instance.shareArticle(it, itemData.universal_url, itemData.id.toString(), itemData.post_id.toString(), itemData.title, itemData.titleForSharing(), String.format("/%s", categoryName))

                LotameHelper.instance.trackShareCategories(itemData.website, itemData.category.map { it.name } )

            }
        }
    }
}
