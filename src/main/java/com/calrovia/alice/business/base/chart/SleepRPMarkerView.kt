/*
 * Marker for a sleep chart that shows a date with sleep and wake-up times. It is built from
 * sleep_rp_marker and sits centered above the highlighted point, and changeOffset slides its
 * center line sideways inside the marker.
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
open class SleepRPMarkerView(context: Context) :
    MarkerView(context, R.layout.sleep_rp_marker) {

    val tvDate by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.tv_date) }
    val tvSleepTime by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.tv_sleep_time) }
    val tvWakeupTime by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.tv_wakeup_time) }

    private val lineCenter by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.line_center) }

    override fun getOffset(): MPPointF {
        // A 300x120 marker gives (-150, -120), so its bottom center lands on the point.
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }

    /**
     * The offset is rounded for the start margin (7.5 becomes 8), and the end margin is cleared so
     * that it cannot counteract the shift.
     */
    override fun changeOffset(offset: Float) {
        val lp = lineCenter.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.CENTER
        lp.marginStart = offset.roundToInt()
        lp.marginEnd = 0
    }
}
