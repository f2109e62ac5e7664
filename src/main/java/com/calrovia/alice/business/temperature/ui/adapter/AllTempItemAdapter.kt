/*
 * Formats each temperature entry into an XTextView. The view's main text holds the entry's date,
 * and its tag text holds either a single reading or a low-high range. Which form is used depends
 * on whether type matches the high-temperature string. getTemp handles the rounding and any
 * Fahrenheit conversion, and getUnit supplies the unit suffix. The owning adapter sets type before
 * binding.
 */
package com.calrovia.alice.business.temperature.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.temperature.api.model.ALlTempDetailBean
import com.calrovia.alice.business.user.api.model.enums.TempUnit
import com.calrovia.alice.ui.widget.XTextView
import com.calrovia.alice.utils.UnitTools
import kotlin.math.roundToInt
import org.joda.time.DateTime

class AllTempItemAdapter(val userUnit: TempUnit) : BaseQuickAdapter<ALlTempDetailBean, BaseViewHolder>(R.layout.adapter_high_temp, null) {

    lateinit var type: String

    override fun convert(holder: BaseViewHolder, bean: ALlTempDetailBean) {
        val xTextView = holder.getView<XTextView>(R.id.xtv_tips)
        xTextView.setTagText(getTempText(context, xTextView, type, userUnit, bean))
    }

    /**
     * Sets the view's date text and tag color as side effects and returns the tag text. For the
     * high type it shows the date with time, clears the drawables and reads bean.temp. For any
     * other type it shows the date only and builds the range from lowTemp and highTemp. For
     * example, 36.24 and 36.87 in Celsius give the range prefix, then "36.2-36.9", then the
     * centigrade suffix.
     */
    fun getTempText(context: Context, view: XTextView, type: String, unit: TempUnit, bean: ALlTempDetailBean): String {
        if (type == context.getString(R.string.str_high_temp)) {
            view.text = DateTime(bean.date).toString("MM月dd日 HH:mm")
            view.setCompoundDrawables(null, null, null, null)
            view.setTagTextColor(context.getColor(R.color.colorTempHeight))
            val ownTemp = getTemp(unit, bean.temp!!)
            return ownTemp + getUnit(context, unit)
        } else {
            view.text = DateTime(bean.date).toString(("MM月dd日"))
            view.setTagTextColor(context.getColor(R.color.colorTextBlack))
            return context.getString(R.string.str_temp_range) + getTemp(unit, bean.lowTemp!!) + "-" + getTemp(unit, bean.highTemp!!) + getUnit(context, unit)
        }
    }

    fun getUnit(context: Context, unit: TempUnit): String {

        return if (unit == TempUnit.Fahrenheit) {
            context.getString(R.string.unit_fahrenheit)
        } else {
            context.getString(R.string.unit_centigrade)
        }
    }

    /**
     * Treats the input as Celsius and rounds it to one decimal by scaling, rounding and dividing
     * back. For example, 36.66 becomes 366.6, rounds to 367 and returns "36.7". For Fahrenheit,
     * UnitTools converts the value first and it is then rounded the same way.
     */
    fun getTemp(unit: TempUnit, temp: Float): String {
        return if (unit == TempUnit.Fahrenheit) {
            ((UnitTools.celsius2Fahrenheit(temp) * 10).roundToInt() / 10f).toString()
        } else {
            ((temp * 10f).roundToInt() / 10f).toString()
        }
    }
}
