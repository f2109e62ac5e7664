/*
 * Holds one reminder row: its type, whether it is on, an optional drawable that overrides the
 * type's icon, and a layout key defaulting to centre.
 */
package com.calrovia.alice.business.device.ui.adapter

import android.graphics.drawable.Drawable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calrovia.alice.sdk.setting.enums.MsgRemindType

class MsgRemindItem(
    val type: MsgRemindType,
    var enable: Boolean,
    var icon: Drawable? = null,
    override var itemType: Int = 1
) : MultiItemEntity {
}
