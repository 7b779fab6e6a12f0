package com.tormevia.nmg.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

internal class NoScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    /**
     * Always vertical, not reversed; canScrollVertically() always returns false.
     */
    override fun canScrollVertically() = false
}
