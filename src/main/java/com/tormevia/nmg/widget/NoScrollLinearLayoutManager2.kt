package com.tormevia.nmg.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

internal class NoScrollLinearLayoutManager2(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    /**
     * Same as NoScrollLinearLayoutManager: vertical, not reversed, canScrollVertically() returns false.
     */
    override fun canScrollVertically() = false
}
