/*
 * Shows a horizontal row of exercise icons, or placeholders when isEmpty is true. Placeholder mode
 * draws the grey unselected background with no icon and fades it by position, and every cell
 * spaces itself with blank views on its edges.
 */
package com.calrovia.alice.business.device.ui.adapter

import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.roundToInt

class ExerciseSelectAdapter : BaseQuickAdapter<ExerciseType, BaseViewHolder>(R.layout.setting_exercise_select) {

    /**
     * When true, convert ignores the item's icon and draws a fading placeholder for each cell.
     */
    var isEmpty: Boolean = false

    override fun convert(holder: BaseViewHolder, item: ExerciseType) {

        var drawable: Drawable?
        if (!isEmpty) {
            drawable = ContextCompat.getDrawable(context, item.iconRes) as VectorDrawable
            drawable.setTint(ContextCompat.getColor(context, R.color.colorPrimary))
            drawable.alpha = 255
            holder.setImageDrawable(R.id.iv_icon, drawable)
            holder.getView<ImageView>(R.id.iv_icon).background = ContextCompat.getDrawable(context, R.drawable.exercise_select_bg)
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.exercise_unselect_bg)
            drawable?.setTint(ContextCompat.getColor(context, R.color.color_f0f0f0))
            // Alpha drops by 51 per step, from 255 at position 0 to 51 at position 4; later
            // positions keep the drawable's own alpha.
            when (holder.position) {
                0 -> drawable?.alpha = 255
                1 -> drawable?.alpha = 204
                2 -> drawable?.alpha = 153
                3 -> drawable?.alpha = 102
                4 -> drawable?.alpha = 51
            }
            holder.getView<ImageView>(R.id.iv_icon).background = drawable
            // Clearing the image stops a reused holder from still showing an exercise icon.
            holder.getView<ImageView>(R.id.iv_icon).setImageDrawable(null)
        }
        // Only the first cell keeps its left spacer.
        holder.setGone(R.id.blank_left, holder.layoutPosition != 0)
        (holder.getView<View>(R.id.blank_right).layoutParams as LinearLayout.LayoutParams).apply {
            // For example, with five items the cell at layout position 4 gets a 20 dp right
            // spacer, and the others get 16 dp.
            width = if (holder.layoutPosition == data.size - 1) ScreenUtils.dp2px(20f).roundToInt() else ScreenUtils.dp2px(16f).roundToInt()
        }

    }
}
