/*
 * Binds heart-rate interval rows as vertical progress bars whose fill is scaled against a shared
 * maximum set through setMaxValue. Each row's label shows the item's value with its trailing unit
 * text styled gray and smaller, and the interval type from 1 to 5 picks the bar drawable. convert
 * reads maxValue at bind time, so set the maximum before rows bind, or rebind them, for a change
 * to show.
 */
package com.calrovia.alice.business.heartrate.ui.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.heartrate.api.model.HRIntervalDTO
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.roundToInt

class HrIntervalAdapter : BaseQuickAdapter<HRIntervalDTO, BaseViewHolder>(R.layout.heart_rate_interval_adapter) {

    /**
     * Zero or less makes convert draw a thin, fully filled bar instead of a scaled one.
     */
    private var maxValue: Int = 0

    override fun convert(holder: BaseViewHolder, item: HRIntervalDTO) {
        holder.getView<TextView>(R.id.tv_time).text = smallText(item.value)

        val progressBar = holder.getView<ProgressBar>(R.id.progressBar)
        val lp = progressBar.layoutParams as LinearLayout.LayoutParams
        var layoutHeightPix = 0
        if (maxValue > 0) {
            // The same padding is added to the max and to each value, so even a zero value draws a
            // short bar. Both are scaled by 10000 and rounded because ProgressBar takes integers.
            // For example, maxValue 55 gives padding about 1 and max 560000, and a value of 0 gets
            // progress 10000.
            val bigPadding = maxValue * 0.018181818f // 每个item预留高度
            progressBar.max = ((maxValue + bigPadding) * 10000).roundToInt()
            progressBar.setProgress(((item.value + bigPadding) * 10000).roundToInt(), true)
            layoutHeightPix = ScreenUtils.dp2px(context, 110f).roundToInt()
        } else {
            // With no usable maximum, every row shows a full bar 2dp tall rather than 110dp.
            progressBar.max = 100
            progressBar.progress = 100
            layoutHeightPix = ScreenUtils.dp2px(context, 2f).roundToInt()
        }
        lp.height = layoutHeightPix

        // 设置颜色 1.暖身区间 2.燃脂区间 3.有氧耐力区间 4.无氧耐力区间 5.极限耐力区间
        when (item.type) {
            1 -> {
                // 蓝色 46BFCB
                progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.vertical_pb_46bfcb)
            }
            2 -> {
                // 绿色 53DC4D
                progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.vertical_pb_53dc4d)
            }
            3 -> {
                // 橙色 FCA524
                progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.vertical_pb_fca524)
            }
            4 -> {
                // 赤色 F74C10
                progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.vertical_pb_f74c10)
            }
            5 -> {
                // 红色 B40B00
                progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.vertical_pb_b40b00)
            }
        }
    }


    /**
     * @param value 数值
     * 数值之后的单位部分显示为灰色的小号文字
     * @return SpannableStringBuilder
     */
    fun smallText(value: Int): SpannableStringBuilder {
        val formatStr = context.getString(R.string.value_min, value.toString())
        val mSpannableStringBuilder = SpannableStringBuilder(formatStr)
        // Styling starts right after the first occurrence of the value's digits and runs to the
        // end, so the number and any text before it keep the default look.
        val startIndex = formatStr.indexOf(value.toString()) + value.toString().length
        val foregroundColorSpan = ForegroundColorSpan(
            ContextCompat.getColor(
                context,
                R.color.colorTextGray
            )
        )
        mSpannableStringBuilder.setSpan(foregroundColorSpan, startIndex, mSpannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val sp12 = ScreenUtils.spToPx(12f).roundToInt()

        val absoluteSizeSpan = AbsoluteSizeSpan(sp12)
        mSpannableStringBuilder.setSpan(absoluteSizeSpan, startIndex, mSpannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return mSpannableStringBuilder
    }

    fun setMaxValue(maxV: Int) {
        maxValue = maxV
    }
}
