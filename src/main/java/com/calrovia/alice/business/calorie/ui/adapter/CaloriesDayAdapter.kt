/*
 * Binds each exercise entry to a day-list row: an icon tinted with the primary color and loaded
 * through Glide, the exercise type's name, and its calories as a whole number.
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

class CaloriesDayAdapter : BaseQuickAdapter<CaloriesExerciseDTO, BaseViewHolder>(R.layout.calories_day_item) {

    override fun convert(holder: BaseViewHolder, item: CaloriesExerciseDTO) {

        // A null type falls back to WalkOutSide, so the row still gets an icon and a name.
        val exerciseType = item.exerciseType ?: ExerciseType.WalkOutSide

        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        (ContextCompat.getDrawable(context, exerciseType.iconRes) as VectorDrawable).also {
            // 设置颜色
            val color = ContextCompat.getColor(context, R.color.colorPrimary)
            it.setTint(color)
            // 设置透明度
            it.alpha = 0xFF // 255, 完全不透明
        }.let {
            Glide.with(context).load(it).into(ivIcon)
        }

        holder.setText(R.id.tv_name, exerciseType.nameRes)
        // Calories are rounded to the nearest integer, e.g. 152.6 shows as "153"; null calories
        // leave the value text empty.
        holder.setText(R.id.tv_value, item.calories?.roundToInt()?.toString().orEmpty())
    }
}
