/*
 * Moshi adapter that turns SetMessageRemind into a JSON object with "enable" and "items" and back.
 * fromJson records which keys it has seen in a bit mask. If both keys appear, it calls the primary
 * constructor. Otherwise it calls the Kotlin defaults constructor through reflection, passing the
 * mask so missing fields take the class defaults. It looks that constructor up once and keeps it
 * in constructorRef.
 */
package com.calrovia.alice.sdk.setting.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SetMessageRemindJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetMessageRemind>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "items")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "enable")

    private val mutableListOfSetMsgItemAdapter: JsonAdapter<MutableList<SetMsgItem>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, SetMsgItem::class.java),
        emptySet(), "items")

    @Volatile
    private var constructorRef: Constructor<SetMessageRemind>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "SetMessageRemind" + ")"

    override fun fromJson(reader: JsonReader): SetMessageRemind {
        var enable: Boolean? = false
        var items: MutableList<SetMsgItem>? = null
        // All bits start set, and bit 0 (enable) and bit 1 (items) are cleared when their key is
        // read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default false.
                    enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
                        "enable", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    items = mutableListOfSetMsgItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                        "items", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with the two low bits cleared, meaning both keys were read. Example:
        // JSON with only "enable" leaves mask 0xfffffffe, so the reflective path runs and items
        // becomes the default empty list.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
             SetMessageRemind(enable!!, items!!)
        } else {
            // If two threads race here, each looks up the same constructor, and the later write to
            // constructorRef wins.
            val localConstructor: Constructor<SetMessageRemind> = this.constructorRef ?:
                SetMessageRemind::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The trailing null fills the marker parameter of the defaults constructor.
            localConstructor.newInstance(enable,
                items,
                mask0,
                null)
        }
    }

    /**
     * Both keys are always written, so output read back always takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: SetMessageRemind?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_.enable)
        writer.name("items")
        mutableListOfSetMsgItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
