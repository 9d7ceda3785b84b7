package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.viewpager.widget.ViewPager
import io.moj.mobile.android.motion.R

/**
 * A row of dots, one a page, centred in the view; the current page's dot is filled. The page
 * count comes from the attached ViewPager's adapter, or from setPageCountDefault without one.
 */
class CirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), PageIndicator {

    private var viewPager: ViewPager? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    private var pageCountDefault = 0
    private var currentPage = 0
    /**
     * A 4 dp dot radius.
     */
    private val radius = 4f * resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        // Dots take the theme's colorPrimary; the outline of the other dots uses the same colour.
        color = TypedValue().let {
            context.theme.resolveAttribute(R.attr.colorPrimary, it, true)
            it.data
        }
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density
        color = fillPaint.color
    }

    val pageCount: Int
        get() = viewPager?.adapter?.count ?: pageCountDefault

    fun setPageCountDefault(count: Int) {
        pageCountDefault = count
        invalidate()
    }

    override fun setViewPager(view: ViewPager) {
        // The old pager is detached so its page changes no longer move the dots.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = view
        view.addOnPageChangeListener(this)
        currentPage = view.currentItem
        invalidate()
    }

    override fun setViewPager(view: ViewPager, initialPosition: Int) {
        setViewPager(view)
        setCurrentItem(initialPosition)
    }

    override fun notifyDataSetChanged() {
        invalidate()
    }

    override fun setCurrentItem(item: Int) {
        // Moves the attached pager too, not just the filled dot.
        viewPager?.currentItem = item
        currentPage = item
        invalidate()
    }

    /**
     * Only one listener; it gets every pager event this view receives.
     */
    override fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        this.listener = listener
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        // Without pages nothing is drawn.
        if (count == 0) return
        // Centres are 3 radii apart, 12 dp, leaving 4 dp between dots.
        val spacing = radius * 3
        // Centres the row: with width 100 px, density 1 and 3 pages, startX = (100 - 24) / 2 = 38,
        // so dots sit at 38, 50 and 62.
        val startX = (width - spacing * (count - 1)) / 2f
        val y = height / 2f
        for (i in 0 until count) {
            // A current page outside 0 until count fills no dot.
            canvas.drawCircle(startX + i * spacing, y, radius, if (i == currentPage) fillPaint else strokePaint)
        }
    }
}
