/*
 * The tag list's click callback: it opens TagListActivity for the tapped tag with the type "tag",
 * and then posts HomePageInteracted on EventBus.
 */
package com.tormevia.nmg.widget

import android.view.View
import com.tormevia.nmg.activity.TagListActivity
import com.tormevia.nmg.model.CategoryData
import com.tormevia.nmg.model.NmgMessageEvent
import org.greenrobot.eventbus.EventBus

class TagClickHandler(private val itemNews: ItemNews): (View, CategoryData) -> Unit {
    override fun invoke(view: View, itemData: CategoryData) {
        TagListActivity.startTagActivity(itemNews.mContext, itemData.id, itemData.name, "tag")
        EventBus.getDefault().post(NmgMessageEvent.HomePageInteracted())
    }
}
