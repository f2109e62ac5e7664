/*
 * Marker for a sleep heart-rate chart. It is built from sleep_hr_marker and exposes its date and
 * value text views for callers to fill. It sits centered above the highlighted point, and
 * changeOffset slides its center line sideways inside the marker.
 */
package com.calrovia.alice.business.base.chart

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.github.mikephil.charting.utils.MPPointF
import com.calrovia.alice.R
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
open class SleepHRMarkerView(context: Context) :
    MarkerView(context, R.layout.sleep_hr_marker) {

    /**
     * Each view is looked up once, on first access; NONE mode does no locking, so these are meant
     * to be read from the UI thread.
     */
    val tvDate by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.tv_date) }
    val tvValue by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.tv_value) }

    private val lineCenter by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.line_center) }

    override fun getOffset(): MPPointF {
        // Centers the marker horizontally and puts its bottom edge on the point: a 200x80 marker
        // gives (-100, -80), and because width/2 is integer division, a width of 201 also gives
        // -100.
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }

    /**
     * Sets the center line's start margin to the offset rounded to whole pixels (-3.4 becomes -3)
     * and clears the end margin, so only the start margin shifts the line.
     */
    override fun changeOffset(offset: Float) {
        val lp = lineCenter.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.CENTER
        lp.marginStart = offset.roundToInt()
        lp.marginEnd = 0
    }

}
