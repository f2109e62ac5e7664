/*
 * Holds message-reminder switches as one master flag plus per-type entries, built from a
 * device-side ATMessageSwitches and passed through Android Parcels. The secondary constructor
 * splits the device list: the All entry sets the master flag, and every other entry is converted
 * to a MsgRemindType by MsgRemindTools. writeToParcel and CREATOR must keep the same order: flag,
 * count, then each item.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable

import com.calrovia.alice.sdk.MsgRemindTools
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.plugin.ble.data.tracker.config.ATMessageSwitches
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetMessageRemind(
    var enable: Boolean = false,
    val items: MutableList<SetMsgItem> = mutableListOf(),
) : DeviceSetObject() {

    constructor(setting: ATMessageSwitches) : this() {
        setting.items.forEach { setItem ->
            if (setItem.msgType == ATMessageRemindType.All) {
                // If the list holds more than one All entry, the last one processed sets the flag.
                enable = setItem.isEnable
            } else {
                // Entries whose type convertType maps to null are dropped silently, so items can
                // be shorter than setting.items.
                MsgRemindTools.convertType(setItem.msgType)?.let {
                    items.add(SetMsgItem(it, setItem.isEnable))
                }
            }
        }
    }

    override fun toString(): String {
        return "SetMessageRemind(enable=$enable, items=$items)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(if (enable) 1 else 0)
            // The count goes first so createFromParcel knows how many SetMsgItem records follow.
            writeInt(items.size)
            items.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SetMessageRemind> {
            override fun createFromParcel(parcel: Parcel): SetMessageRemind {
                val enable = parcel.readInt() != 0
                val size = parcel.readInt()
                val array = arrayListOf<SetMsgItem>()
                // A count of 0 gives an empty list, and each iteration reads one item in the order
                // written.
                for (i in 0 until size) {
                    array.add(SetMsgItem.CREATOR.createFromParcel(parcel))
                }
                return SetMessageRemind(enable, array)
            }

            override fun newArray(size: Int) = arrayOfNulls<SetMessageRemind>(size)
        }
    }
}
