/*
 * Converts CustomTempListBean to and from a JSON object with the keys date, timeStamp and list,
 * using one Moshi adapter per field type built once in the constructor. fromJson reads names
 * through the options table into locals and tracks in mask0 whether list was present. It then
 * builds the object either through the primary constructor or through a reflected defaults
 * constructor cached in constructorRef. toJson writes all three keys in a fixed order.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomTempListBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomTempListBean>() {
    /**
     * selectName returns a name's index in this table, so the order here fixes the case numbers 0,
     * 1 and 2 below; any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "timeStamp",
        "list")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "date")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "timeStamp")

    private val nullableMutableListOfALlTempDetailBeanAdapter:
            JsonAdapter<MutableList<ALlTempDetailBean>?> = moshi.adapter(Types.newParameterizedType(
        MutableList::class.java, ALlTempDetailBean::class.java), emptySet(), "list")

    /**
     * Defaults constructor, looked up on first need and reused afterwards; concurrent first calls
     * may each repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CustomTempListBean>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("CustomTempListBean").append(')') }

    override fun fromJson(reader: JsonReader): CustomTempListBean {
        var date: String? = null
        var timeStamp: Long? = null
        var list: MutableList<ALlTempDetailBean>? = null

        reader.beginObject()
        // Bit 2 stands for list, and a set bit tells the defaults constructor to use the class's
        // own default for that parameter. date and timeStamp have no bit because they are
        // required.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    date = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, while an absent key is only caught
                    // after the loop; a repeated key overwrites the earlier value.
                    if (date == null) {
                        throw Util.unexpectedNull("date", "date", reader)
                    }
                }
                1 -> {
                    timeStamp = longAdapter.fromJson(reader)
                    if (timeStamp == null) {
                        throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
                    }
                }
                2 -> {
                    list = nullableMutableListOfALlTempDetailBeanAdapter.fromJson(reader)
                    // The bit is cleared even when list is JSON null, so a present null is passed
                    // on as null rather than replaced by the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Example: with list present, mask0 is -1 and 0xfffffffb, which equals 0xfffffffb, so the
        // primary constructor runs; without list, mask0 stays -1 and the else branch is taken.
        if (mask0 == 0xfffffffb.toInt()) {
            if (date == null) {
                throw Util.missingProperty("date", "date", reader)
            } else {
                return CustomTempListBean(
                    date = date,
                    timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                    list = list
                )
            }
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: CustomTempListBean::class.java.getDeclaredConstructor(String::class.java,
                Long::class.javaPrimitiveType, MutableList::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that distinguishes this constructor
            // from the primary one.
            return localConstructor.newInstance(
                date ?: throw Util.missingProperty("date", "date", reader),
                timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                list,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CustomTempListBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("date")
        stringAdapter.toJson(writer, value_.date)
        writer.name("timeStamp")
        longAdapter.toJson(writer, value_.timeStamp)
        writer.name("list")
        nullableMutableListOfALlTempDetailBeanAdapter.toJson(writer, value_.list)
        writer.endObject()
    }
}
