/*
 * Every attribute is read once in init and stays fixed; only progress changes afterwards.
 * setProgress either sets progress and invalidates at once, or starts a ValueAnimator whose
 * updates do the same, and onDraw rebuilds the ring geometry from the current size and padding on
 * every frame. The animator field is shared by setProgress, which cancels any earlier run, and
 * onDetachedFromWindow, which ends a running one.
 */
package com.calrovia.alice.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.calrovia.alice.R
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Progress ring (0..100) from cp_startAngle to cp_endAngle (degrees, clockwise from 3 o'clock)
 * over a background track. The icon sits on the ring at the start angle, over the progress;
 * cp_iconBackground is shown there instead while the progress is 0. cp_clip caps the progress at
 * 100.
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * One stroke paint serves both the track and the progress arc; onDraw sets its colour before
     * each arc.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val rectF = RectF()
    /**
     * Kept so that a newer setProgress call or detaching from the window can stop this animation.
     */
    private var animator: ValueAnimator? = null

    private val trackColor: Int
    private val progressColor: Int
    private val progressWidth: Float
    private val startAngle: Float
    private val endAngle: Float
    private val animEnable: Boolean
    private val duration: Int
    private val clip: Boolean
    private val icon: Drawable?
    private val iconBackground: Drawable?

    private var progress = 0f

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyleAttr, 0)
        trackColor = a.getColor(R.styleable.CircleProgressView_cp_backgroundColor, ContextCompat.getColor(context, R.color.colorDivider))
        progressColor = a.getColor(R.styleable.CircleProgressView_cp_progressColor, ContextCompat.getColor(context, R.color.colorPrimary))
        // The default of 10 is in raw pixels, not dp.
        progressWidth = a.getDimension(R.styleable.CircleProgressView_cp_progressWidth, 10f)
        startAngle = a.getFloat(R.styleable.CircleProgressView_cp_startAngle, -90f)
        endAngle = a.getFloat(R.styleable.CircleProgressView_cp_endAngle, 270f)
        animEnable = a.getBoolean(R.styleable.CircleProgressView_cp_animation, true)
        duration = a.getInt(R.styleable.CircleProgressView_cp_duration, 1000)
        clip = a.getBoolean(R.styleable.CircleProgressView_cp_clip, true)
        icon = a.getDrawable(R.styleable.CircleProgressView_cp_icon)
        iconBackground = a.getDrawable(R.styleable.CircleProgressView_cp_iconBackground)
        // A round cap adds half the stroke width beyond each end of an arc, so even a small
        // progress shows as a dot.
        paint.strokeCap = if (a.getBoolean(R.styleable.CircleProgressView_cp_round, true)) Paint.Cap.ROUND else Paint.Cap.BUTT
        a.recycle()
    }

    /**
     * With animate (and cp_animation) the ring runs from its current value to the new one.
     */
    fun setProgress(value: Float, animate: Boolean) {
        // With cp_clip off, values above 100 give a sweep longer than the track, and values of 0
        // or below draw no progress arc.
        val target = if (clip) value.coerceIn(0f, 100f) else value
        // Cancelling first keeps the old animator from overwriting progress; the new animation
        // starts from progress as it stands, possibly mid-run.
        animator?.cancel()
        if (animate && animEnable) {
            animator = ValueAnimator.ofFloat(progress, target).apply {
                duration = this@CircleProgressView.duration.toLong()
                addUpdateListener {
                    progress = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            progress = target
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the arc, so half its width is taken off each side: a 200x200
        // view with no padding and a width of 10 gives radius (200 - 10) / 2 = 95.
        val radius = (min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) - progressWidth) / 2
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        rectF.set(cx - radius, cy - radius, cx + radius, cy + radius)
        // The defaults -90 and 270 give a 360-degree track that starts at 12 o'clock.
        val sweep = endAngle - startAngle
        paint.strokeWidth = progressWidth
        paint.color = trackColor
        canvas.drawArc(rectF, startAngle, sweep, false, paint)
        if (progress > 0) {
            paint.color = progressColor
            // With that track, a progress of 25 sweeps 90 degrees, from 12 to 3 o'clock.
            canvas.drawArc(rectF, startAngle, sweep * progress / 100, false, paint)
        }
        // iconBackground is used only while progress is 0 or below and it is set; otherwise icon
        // is used, and a null icon draws nothing.
        val drawable = if (progress > 0 || iconBackground == null) icon else iconBackground
        if (drawable != null) {
            // At the default start angle of -90, cos is 0 and sin is -1, so the icon centre is
            // (cx, cy - radius), the top of the ring.
            val angle = Math.toRadians(startAngle.toDouble())
            val x = cx + radius * cos(angle).toFloat()
            val y = cy + radius * sin(angle).toFloat()
            // The icon is squeezed into a square as wide as the stroke.
            val half = progressWidth / 2
            drawable.setBounds((x - half).toInt(), (y - half).toInt(), (x + half).toInt(), (y + half).toInt())
            drawable.draw(canvas)
        }
    }

    override fun onDetachedFromWindow() {
        // end() rather than cancel() jumps progress to the target value, so the view shows the
        // final value if it is attached again.
        if (animator?.isRunning == true) animator?.end()
        super.onDetachedFromWindow()
    }
}
