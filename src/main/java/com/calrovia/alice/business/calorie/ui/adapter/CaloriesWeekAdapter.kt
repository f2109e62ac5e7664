/*
 * Binds each exercise entry to a week-list row in the same way as the day rows, and also shows the
 * entry's percent rounded to one decimal place, with a trailing ".0" dropped.
 */
package com.calrovia.alice.business.calorie.ui.adapter

import android.graphics.drawable.VectorDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.calorie.api.model.CaloriesExerciseDTO
import com.calrovia.alice.upload.enums.ExerciseType
import kotlin.math.roundToInt

class CaloriesWeekAdapter : BaseQuickAdapter<CaloriesExerciseDTO, BaseViewHolder>(R.layout.calories_week_item) {

    override fun convert(holder: BaseViewHolder, item: CaloriesExerciseDTO) {

        // A null type falls back to WalkOutSide for both the icon and the name.
        val exerciseType = item.exerciseType ?: ExerciseType.WalkOutSide

        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        (ContextCompat.getDrawable(context, exerciseType.iconRes) as VectorDrawable).also {
            // 设置颜色
            val color = ContextCompat.getColor(context, R.color.colorPrimary)
            it.setTint(color)
        }.let {
            Glide.with(context).load(it).into(ivIcon)
        }

        holder.setText(R.id.tv_name, exerciseType.nameRes)
        holder.setText(R.id.tv_value, item.calories?.roundToInt()?.toString().orEmpty())
        // Multiplying by 10, rounding, then dividing by 10 keeps one decimal: 23.46 becomes 234.6,
        // then 235, then 23.5; a null percent becomes 0.
        val percentage = (((item.percent ?: 0f) * 10).roundToInt() / 10f)
        // Whole values lose their ".0", so 40.0 shows as "40", while 23.5 stays "23.5".
        holder.setText(R.id.tv_percentage, percentage.toString().replace(".0", ""))
    }
}
