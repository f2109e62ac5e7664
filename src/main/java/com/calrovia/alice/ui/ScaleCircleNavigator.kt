/*
 * Draws one dot per page and tracks pager scroll callbacks through currentIndex and currentOffset.
 * onDraw turns these into a size and colour blend for the current dot and the next one. Dots sit
 * at a fixed pitch centred in the view's width, and a tap picks the nearest dot when a click
 * listener is set.
 */
package com.calrovia.alice.ui

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import com.calrovia.alice.utils.ScreenUtils
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import kotlin.math.abs

/**
 * A row of dots for a pager: the dot of the current page is larger and takes the selected colour,
 * and both change gradually while the pager scrolls.
 */
class ScaleCircleNavigator(context: Context) : View(context), IPagerNavigator {

    interface OnCircleClickListener {
        fun onClick(index: Int)
    }

    var circleCount = 0
        set(value) {
            field = value
            requestLayout()
        }

    private var normalColor = Color.LTGRAY
    private var selectedColor = Color.GRAY
    private val minRadius = ScreenUtils.dp2px(context, 3f)
    private val maxRadius = ScreenUtils.dp2px(context, 4f)
    private val spacing = ScreenUtils.dp2px(context, 8f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val argbEvaluator = ArgbEvaluator()
    private var currentIndex = 0
    private var currentOffset = 0f
    private var circleClickListener: OnCircleClickListener? = null

    fun setNormalCircleColor(color: Int) {
        normalColor = color
        invalidate()
    }

    fun setSelectedCircleColor(color: Int) {
        selectedColor = color
        invalidate()
    }

    fun setCircleClickListener(listener: OnCircleClickListener?) {
        circleClickListener = listener
    }

    /**
     * This is the width of all dots at full size plus the gaps between them. With 3 dots,
     * maxRadius 8px and spacing 16px, it is 3*16 + 2*16 = 80px.
     */
    private fun contentWidth() = if (circleCount == 0) 0f else circleCount * 2 * maxRadius + (circleCount - 1) * spacing

    /**
     * With width 100px and the numbers above, the centres fall at 18, 50 and 82px.
     */
    private fun centerX(index: Int) = (width - contentWidth()) / 2 + maxRadius + index * (2 * maxRadius + spacing)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize((contentWidth() + paddingLeft + paddingRight).toInt(), widthMeasureSpec),
            resolveSize((2 * maxRadius + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = height / 2f
        for (i in 0 until circleCount) {
            // 1 for the page on screen, 0 for the others; shared by two dots while scrolling.
            val fraction = when (i) {
                // Example: at position 1 with offset 0.25, dot 1 gets 0.75 and dot 2 gets 0.25.
                // Dot 1 is then three quarters of the way from minRadius to maxRadius and from
                // normalColor to selectedColor.
                currentIndex -> 1 - currentOffset
                currentIndex + 1 -> currentOffset
                else -> 0f
            }
            paint.color = argbEvaluator.evaluate(fraction, normalColor, selectedColor) as Int
            canvas.drawCircle(centerX(i), cy, minRadius + (maxRadius - minRadius) * fraction, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = circleClickListener ?: return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP && circleCount > 0) {
            // This picks the dot whose centre is horizontally closest to the touch, so a tap in a
            // gap goes to the nearer dot. The circleCount > 0 check above keeps the range
            // non-empty for the !! to hold.
            val index = (0 until circleCount).minByOrNull { abs(centerX(it) - event.x) }!!
            listener.onClick(index)
        }
        // Every event is consumed while a listener is set, which is what lets ACTION_UP reach this
        // view after ACTION_DOWN.
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        currentIndex = position
        currentOffset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        currentIndex = position
        currentOffset = 0f
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onAttachToMagicIndicator() {
    }

    override fun onDetachFromMagicIndicator() {
    }

    override fun notifyDataSetChanged() {
        requestLayout()
        invalidate()
    }
}
