/*
 * Binds each SleepRatioDTO to a progress row. The row shows the stage name, the ratio text, the
 * duration split into hours and minutes, and a bar tinted with the status's drawable. When
 * isNinety is false, two range markers are placed horizontally at the status's rangeStart and
 * rangeEnd, read as percentages. isNinety is read only during binding, so a change takes effect
 * only when rows are rebound.
 */
package com.calrovia.alice.business.sleep.ui

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.sleep.api.model.SleepRatioDTO
import com.calrovia.alice.upload.enums.SleepStatus

class SleepStagesAdapter: BaseQuickAdapter<SleepRatioDTO, BaseViewHolder>(R.layout.sleep_item_stages_progress) {

    var isNinety = false

    override fun convert(holder: BaseViewHolder, item: SleepRatioDTO) {
        val ratioView = holder.getView<ImageView>(R.id.iv_ratio)
        val rangeLeft = holder.getView<View>(R.id.range_left)
        val rangeRight = holder.getView<View>(R.id.range_right)
        val progressBar = holder.getView<ProgressBar>(R.id.progress)

        // sleepStatus is asserted non-null here and again below, so an item without a status
        // throws during binding.
        holder.setText(R.id.tv_name, item.sleepStatus!!.nameRes)
        holder.setText(R.id.tv_range_percent, item.sleepRatio.toString())

        // For example, a duration of 135 gives hours 2 and minutes 15, while 120 gives hours 2 and
        // minutes 0.
        val hours = item.duration / 60
        val minutes = item.duration - hours * 60

        // A zero part is set GONE, not INVISIBLE, so the remaining unit closes up; a duration of 0
        // hides both parts.
        if (hours > 0) {
            holder.setVisible(R.id.tv_hour, true)
            holder.setVisible(R.id.tv_hour_uni, true)
            holder.setText(R.id.tv_hour, hours.toString())
        } else {
            holder.setGone(R.id.tv_hour, true)
            holder.setGone(R.id.tv_hour_uni, true)
        }

        if (minutes > 0) {
            holder.setVisible(R.id.tv_min, true)
            holder.setVisible(R.id.tv_min_uni, true)
            holder.setText(R.id.tv_min, minutes.toString())
        } else {
            holder.setGone(R.id.tv_min, true)
            holder.setGone(R.id.tv_min_uni, true)
        }

        progressBar.progress = item.sleepRatio
        progressBar.progressDrawable = ContextCompat.getDrawable(context, item.sleepStatus!!.pbDrawable)
        if (isNinety) {
            // INVISIBLE keeps the views' space, so the row layout does not shift between the two
            // modes.
            ratioView.visibility = View.INVISIBLE
            rangeLeft.visibility = View.INVISIBLE
            rangeRight.visibility = View.INVISIBLE
        } else {
            ratioView.visibility = View.VISIBLE
            rangeLeft.visibility = View.VISIBLE
            rangeRight.visibility = View.VISIBLE

            val params = rangeLeft.layoutParams as ConstraintLayout.LayoutParams
            val params2 = rangeRight.layoutParams as ConstraintLayout.LayoutParams
            // horizontalBias runs from 0 to 1, so a rangeStart of 20 puts the left marker at 0.2
            // of the available width.
            params.horizontalBias = item.sleepStatus!!.rangeStart / 100f
            params2.horizontalBias = item.sleepStatus!!.rangeEnd / 100f
        }

    }
}
