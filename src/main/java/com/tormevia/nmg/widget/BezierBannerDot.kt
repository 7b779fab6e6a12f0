package com.tormevia.nmg.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Page indicator for a ViewPager: one dot a page, the current one drawn in the selected colour.
 * While a page is dragged the selected dot flows into its neighbour through a neck of quadratic
 * Bezier curves. Set count, call initPositions(), and add it as the pager's OnPageChangeListener.
 */
class BezierBannerDot @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    /** Number of dots (pages). */
    var count = 0

    /** Which way the pages move, as the caller sets it; the drawing does not depend on it. */
    var direction = 0

    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val spacing = 16 * density
    private var positions = FloatArray(0)
    private var selected = 0
    private var offset = 0f

    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#BDBDBD") }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#C62828") }
    private val path = Path()

    /** Works out the centre of every dot, the row centred in the view's width. */
    fun initPositions() {
        val rowWidth = if (count > 0) (count - 1) * spacing + 2 * radius else 0f
        val start = if (width > 0) (width - rowWidth) / 2 + radius else paddingLeft + radius
        positions = FloatArray(count) { start + it * spacing }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rowWidth = if (count > 0) ((count - 1) * spacing + 2 * radius).toInt() else 0
        val w = resolveSize(rowWidth + paddingLeft + paddingRight, widthMeasureSpec)
        val h = resolveSize((2 * radius).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initPositions()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (positions.size != count || count == 0) return
        val cy = height / 2f
        for (x in positions) {
            canvas.drawCircle(x, cy, radius, normalPaint)
        }
        val from = positions[selected.coerceIn(0, count - 1)]
        if (offset <= 0f || selected + 1 >= count) {
            canvas.drawCircle(from, cy, radius, selectedPaint)
            return
        }
        // Mid-drag: the dot shrinks where it leaves, grows where it arrives, and a pinched neck
        // joins the two.
        val to = positions[selected + 1]
        val fromRadius = radius * (1 - offset / 2)
        val toRadius = radius * (0.5f + offset / 2)
        val midX = (from + to) / 2
        val neck = radius * 0.3f
        path.reset()
        path.moveTo(from, cy - fromRadius)
        path.quadTo(midX, cy - neck, to, cy - toRadius)
        path.lineTo(to, cy + toRadius)
        path.quadTo(midX, cy + neck, from, cy + fromRadius)
        path.close()
        canvas.drawPath(path, selectedPaint)
        canvas.drawCircle(from, cy, fromRadius, selectedPaint)
        canvas.drawCircle(to, cy, toRadius, selectedPaint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        selected = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        if (offset == 0f) {
            selected = position
            invalidate()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
