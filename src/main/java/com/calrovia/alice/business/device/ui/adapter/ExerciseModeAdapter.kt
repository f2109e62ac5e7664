/*
 * Shows exercise types as rows whose itemType picks a centre (0), top (1) or bottom (2) layout,
 * each with a tinted icon, a name and a checkbox. The checkbox reflects selectSet, so callers
 * change that set and refresh rows to update it.
 */
package com.calrovia.alice.business.device.ui.adapter

import android.graphics.drawable.VectorDrawable
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.upload.enums.ExerciseType

class ExerciseModeAdapter : BaseMultiItemQuickAdapter<ExerciseModeItem, BaseViewHolder>(null) {

    var selectSet = mutableSetOf<ExerciseType>()

    init {
        addItemType(0, R.layout.setting_exercise_center)
        addItemType(1, R.layout.setting_exercise_top)
        addItemType(2, R.layout.setting_exercise_bottom)
    }

    override fun convert(holder: BaseViewHolder, item: ExerciseModeItem) {

        // The cast throws ClassCastException if the type's icon resource is not a vector drawable.
        val drawable =
            ContextCompat.getDrawable(context, item.type.iconRes) as VectorDrawable
        drawable.setTint(ContextCompat.getColor(context, R.color.colorPrimary))
        drawable.alpha = 255
        holder.setImageDrawable(R.id.iv_icon, drawable)

        holder.setText(R.id.tv_name, item.type.nameRes)

        holder.getView<CheckBox>(R.id.cb_box).isChecked = selectSet.contains(item.type)
    }
}
