/*
 * The tag list's row binder; it writes "#" plus the tag name into tv_tag, so "News" shows as
 * "#News".
 */
package com.tormevia.nmg.widget

import android.view.View
import android.widget.TextView
import com.tormevia.nmg.R
import com.tormevia.nmg.model.CategoryData

object TagItemBinder: (View, CategoryData, Int) -> Unit {
    override fun invoke(itemView: View, itemData: CategoryData, position: Int) {
        itemView.findViewById<TextView>(R.id.tv_tag).text = "#" + itemData.name
    }
}
