package com.tormevia.nmg.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import app.detail.ui.PercentSteps

/**
 * The article's scroll view: reports to its listener, once each, when the reader has scrolled
 * through 25, 50, 75 and 100 percent of the content.
 */
class TrackingScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NestedScrollView(context, attrs) {

    interface CompletionListener {
        fun reportCompletion(percentage: Int)
    }

    private var listener: CompletionListener? = null
    private var nextStep = 0

    /** A new listener starts the count again, so each article reports every step once. */
    fun setListener(listener: CompletionListener) {
        this.listener = listener
        nextStep = 0
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val scrollLength = if (childCount > 0) getChildAt(0).height - height else 0
        if (scrollLength <= 0) return
        val percentage = t * 100 / scrollLength
        val steps = PercentSteps.percentSteps
        while (nextStep < steps.size && percentage >= steps[nextStep]) {
            listener?.reportCompletion(steps[nextStep])
            nextStep++
        }
    }
}
