/*
 * Draws a bar split into three equal rounded segments, each in its own color, plus an optional
 * drawable indicator above the bar whose horizontal offset follows the current progress. Range
 * bounds, colors, spacing, radius and indicator are read once from XML attributes. setProgress
 * only stores the value and invalidates, so onDraw recomputes all geometry from the current width
 * and height. The segments cover progressMin..progressMaxOne, progressMaxOne+1..progressMaxTwo and
 * progressMaxTwo+1..progressMax.
 */
package com.calrovia.alice.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.calrovia.alice.R
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.roundToInt

class SectionProgressView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val rectF = RectF()
    private var mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 数字范围
    private var progressMin = 0
    /**
     * Upper bounds of the first and second segments; the next segment's range starts one above
     * each bound.
     */
    private var progressMaxOne = 0
    private var progressMaxTwo = 0
    private var progressMax = 0
    private var progress = 0

    // 进度色相
    private var colorOne = 0
    private var colorTwo = 0
    private var colorThree = 0

    // 进度间距，进度条圆角
    private var sectionPadding = 0f
    private var sectionRadius = 0f

    // 进度指示器
    private var indicatorDrawable: Drawable? = null
    /**
     * Side of the square indicator bounds; when an indicator exists it also reduces the bar height
     * and the width shared by the segments.
     */
    private var indicatorSize = 0f

    init {
        mProgressPaint.style = Paint.Style.FILL
        val attributes = this.context.obtainStyledAttributes(
            attrs, R.styleable.SectionProgressView, defStyleAttr, 0
        )
        progressMin = attributes.getInt(R.styleable.SectionProgressView_sp_progressMin, 0)
        progressMaxOne = attributes.getInt(R.styleable.SectionProgressView_sp_progressMaxOne, 0)
        progressMaxTwo = attributes.getInt(R.styleable.SectionProgressView_sp_progressMaxTwo, 0)
        progressMax = attributes.getInt(R.styleable.SectionProgressView_sp_progressMax, 100)
        progress = attributes.getInt(R.styleable.SectionProgressView_sp_currentProgress, 0)
        colorOne = attributes.getColor(
            R.styleable.SectionProgressView_sp_colorOne, ContextCompat.getColor(
                this.context, R.color.colorPrimary
            )
        )
        colorTwo = attributes.getColor(
            R.styleable.SectionProgressView_sp_colorTwo, ContextCompat.getColor(
                this.context, R.color.colorPrimary
            )
        )
        colorThree = attributes.getColor(
            R.styleable.SectionProgressView_sp_colorThree, ContextCompat.getColor(
                this.context, R.color.colorPrimary
            )
        )
        sectionPadding = attributes.getDimension(R.styleable.SectionProgressView_sp_sectionPadding, 2f)
        sectionRadius = attributes.getDimension(R.styleable.SectionProgressView_sp_radius, 2f)
        indicatorDrawable = attributes.getDrawable(R.styleable.SectionProgressView_sp_indicator)
        indicatorSize = attributes.getDimension(R.styleable.SectionProgressView_sp_indicator_size, 8f)
        // The TypedArray is recycled after the last read, so no attribute may be read from it past
        // this point.
        attributes.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //指示器高度，真实的进度条高度
        val rectHeight = if (indicatorDrawable != null) {
            // The bar sits below the indicator and a 2dp gap, e.g. height 40px, indicator 16px and
            // 2dp as 4px give a 20px bar whose top is 20.
            height.toFloat() - ScreenUtils.dp2px(context, 2f) - indicatorSize
        } else {
            height.toFloat()
        }
        // 进度条矩形
        val rectWidth =
            if (indicatorDrawable != null) (width - indicatorSize - sectionPadding * 2) / 3 else (width - sectionPadding * 2) / 3
        val colorList = mutableListOf(colorOne, colorTwo, colorThree)
        // Starting half an indicator in means an indicator at offset 0 is centred over the bar's
        // left edge.
        rectF.left = if (indicatorDrawable != null) (indicatorSize / 2) else 0f
        rectF.top = height - rectHeight
        rectF.bottom = height.toFloat()
        rectF.right = rectF.left + rectWidth
        // 绘制三段进度条
        colorList.forEachIndexed { _, color ->
            mProgressPaint.color = color
            canvas.drawRoundRect(rectF, sectionRadius, sectionRadius, mProgressPaint)
            // The single RectF advances by one segment plus one gap each pass, so the segments are
            // drawn left to right.
            rectF.left = rectF.right + sectionPadding
            rectF.right = rectF.left + rectWidth
        }
        // 指示器
        if (indicatorDrawable != null) {
            //指示器偏移量
            var translationX = when {
                progress < progressMin -> {
                    0f
                }

                progress > progressMax -> {
                    width - indicatorSize
                }

                // Linear position in the first segment, e.g. min 0, maxOne 30, progress 15 and
                // rectWidth 92 give 46.
                progress <= progressMaxOne -> {
                    (progress - progressMin).toFloat() / (progressMaxOne - progressMin) * rectWidth
                }

                progress <= progressMaxTwo -> {
                    //  progressMaxOne，progressMaxTwo对应的数值有一点点间隔
                    rectWidth + sectionPadding + (progress - (progressMaxOne + 1)).toFloat() / (progressMaxTwo - (progressMaxOne + 1)) * rectWidth
                }

                else -> {
                    //  progressMaxTwo，progressMax对应的数值有一点点间隔
                    (rectWidth + sectionPadding) * 2 + (progress - (progressMaxTwo + 1)).toFloat() / (progressMax - (progressMaxTwo + 1)) * rectWidth
                }
            }
            // 指示器不能超出控件
            if (translationX < 0) {
                translationX = 0f
            }
            // Clamping keeps the indicator inside the view whatever the segment formulas produce.
            if (translationX > width - indicatorSize) {
                translationX = width - indicatorSize
            }
            indicatorDrawable!!.setBounds(
                translationX.roundToInt(), 0, (translationX + indicatorSize).roundToInt(), indicatorSize.roundToInt()
            )
            indicatorDrawable!!.draw(canvas)
        }
    }

    /**
     * The value is stored unclamped; onDraw handles values outside the range.
     */
    fun setProgress(value: Int) {
        progress = value
        invalidate()
    }
}
