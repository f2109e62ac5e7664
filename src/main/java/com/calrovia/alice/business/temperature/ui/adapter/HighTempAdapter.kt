/*
 * Lists readings by time of day, each tagged with its rounded value and unit. The tag color
 * depends on a band: below the low bound it uses the low color, at or above the high bound the
 * high color, and otherwise the plain text color. The Fahrenheit pair of bounds is used when the
 * unit is Fahrenheit, and the Celsius pair for any other unit. Unless isShowAll is true, the list
 * shows only its first few items.
 */
package com.calrovia.alice.business.temperature.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.temperature.api.model.TempHighDTO
import com.calrovia.alice.business.user.api.model.enums.TempUnit
import com.calrovia.alice.ui.widget.XTextView
import com.calrovia.alice.utils.UnitTools
import kotlin.math.roundToInt
import org.joda.time.DateTime

class HighTempAdapter(
        val unit: TempUnit,
        val isShowAll:Boolean
) : BaseQuickAdapter<TempHighDTO, BaseViewHolder>(R.layout.adapter_high_temp, null) {

    /**
     * Celsius band: values under 35.0 get colorTempLow, and values from 37.2 upward get
     * colorTempHeight.
     */
    val lowTemp = 35.0f

    val highTemp = 37.2f

    /**
     * Fahrenheit band. It is compared against the value after conversion and rounding, not against
     * the raw Celsius reading.
     */
    val lowTempF = 95.0f

    val highTempF = 99.0f

    override fun convert(holder: BaseViewHolder, item: TempHighDTO) {
        val xTextView = holder.getView<XTextView>(R.id.xtv_tips)
        xTextView.setTagText(getTempText(context, xTextView, unit, item.temp))
        xTextView.text = DateTime(item.date).toString("HH:mm")
        xTextView.setCompoundDrawables(null,null,null,null)
    }

    /**
     * The bands are compared with the rounded value, so the colors match what is displayed. For
     * example, 37.16 °C rounds to 37.2, equals highTemp, and is colored high even though the raw
     * value is below it.
     */
    fun getTempText(context: Context,view:XTextView, unit: TempUnit, ownTemp: Float): String {

        return if (unit == TempUnit.Fahrenheit) {
            val temp = ((UnitTools.celsius2Fahrenheit(ownTemp) * 10).roundToInt() / 10f)
            if (temp < lowTempF) {
                view.setTagTextColor(context.getColor(R.color.colorTempLow))
            } else if (temp >= highTempF) {
                view.setTagTextColor(context.getColor(R.color.colorTempHeight))
            } else {
                view.setTagTextColor(context.getColor(R.color.colorTextBlack))
            }
            temp.toString() + context.getString(R.string.unit_fahrenheit)
        } else {
            val temp = ((ownTemp * 10f).roundToInt() / 10f)
            if (temp < lowTemp) {
                view.setTagTextColor(context.getColor(R.color.colorTempLow))
            } else if (temp >= highTemp) {
                view.setTagTextColor(context.getColor(R.color.colorTempHeight))
            } else {
                view.setTagTextColor(context.getColor(R.color.colorTextBlack))
            }
            temp.toString() + context.getString(R.string.unit_centigrade)
        }
    }

    // Shows at most 5 items unless the full list is requested
    override fun getItemCount(): Int {
        if(isShowAll){
            return super.getItemCount()
        }else{
            // Only the reported count is capped. The data list still holds every item, but
            // positions from 5 onward are never bound.
            if(data.size >= 5){
                return 5
            }else{
                return super.getItemCount()
            }
        }
    }
}
