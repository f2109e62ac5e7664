/*
 * Reads and writes ALlTempBean as a JSON object with keys pageNum, pageSize, total and list.
 * fromJson matches each key through options and decodes the three ints with intAdapter and the
 * list with the list adapter. It notes in mask whether list was seen. A null or absent int throws.
 * If list is missing, the cached reflective constructor lets Kotlin apply the list default. toJson
 * writes the four fields in a fixed order.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ALlTempBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ALlTempBean>() {
    /**
     * selectName returns a key's index in this order, so 0 to 3 map to pageNum, pageSize, total
     * and list, and -1 means any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pageNum", "pageSize", "total",
        "list")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "pageNum")

    private val nullableMutableListOfALlTempDetailBeanAdapter: JsonAdapter<MutableList<ALlTempDetailBean>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ALlTempDetailBean::class.java),
        emptySet(), "list")

    @Volatile
    private var constructorRef: Constructor<ALlTempBean>? = null

    /**
     * 33 is the exact length: 21 prefix characters, 11 for the class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ALlTempBean").append(')')
    }

    override fun fromJson(reader: JsonReader): ALlTempBean {
        var pageNum: Int? = null
        var pageSize: Int? = null
        var total: Int? = null
        var list: MutableList<ALlTempDetailBean>? = null
        // A cleared bit marks a parameter that was present in the JSON
        var mask: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A later duplicate key overwrites an earlier value. A JSON null here throws
                // instead of being stored.
                0 ->
                    pageNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNum",
                    "pageNum", reader)
                1 ->
                    pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
                    "pageSize", reader)
                2 ->
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                    "total", reader)
                3 -> {
                    list = nullableMutableListOfALlTempDetailBeanAdapter.fromJson(reader)
                    // This clears bit 3, the list parameter's position, even when the JSON value
                    // is null.
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Only bit 3 is ever cleared, so 0xfffffff7 means list appeared. For example,
        // {pageNum:1,pageSize:10,total:5} leaves mask at -1 and falls through to the reflective
        // constructor.
        if (mask == 0xfffffff7.toInt()) {
            return ALlTempBean(
                pageNum = pageNum ?: throw Util.missingProperty("pageNum", "pageNum", reader),
                pageSize = pageSize ?: throw Util.missingProperty("pageSize", "pageSize", reader),
                total = total ?: throw Util.missingProperty("total", "total", reader),
                list = list
            )
        }
        // The extra Int and marker parameters match Kotlin's default-argument constructor, which
        // applies the default for each parameter whose mask bit is still set.
        val localConstructor: Constructor<ALlTempBean> = this.constructorRef ?:
        ALlTempBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The required ints are checked again here, so a missing pageNum throws even on this path.
        return localConstructor.newInstance(pageNum ?: throw
                Util.missingProperty("pageNum", "pageNum", reader), pageSize ?: throw
                Util.missingProperty("pageSize", "pageSize", reader),
                total ?: throw Util.missingProperty("total", "total", reader), list, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: ALlTempBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pageNum")
        intAdapter.toJson(writer, value_.pageNum)
        writer.name("pageSize")
        intAdapter.toJson(writer, value_.pageSize)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("list")
        nullableMutableListOfALlTempDetailBeanAdapter.toJson(writer, value_.list)
        writer.endObject()
    }
}
