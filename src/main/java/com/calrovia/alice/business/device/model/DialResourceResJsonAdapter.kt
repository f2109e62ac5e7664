/*
 * Maps DialResourceRes to and from a JSON object with keys code, status and data. data is decoded
 * through the list adapter Moshi resolves for a MutableList of DialResourceBean. Only code and
 * status are tracked in the mask, because data has no default value; a missing data key leaves it
 * null. If both code and status are present, the primary constructor is used; otherwise a
 * reflectively found, cached default-argument constructor is used.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DialResourceResJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DialResourceRes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "status", "data")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "code")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "status")

    /**
     * Types.newParameterizedType keeps DialResourceBean as the element type, which
     * MutableList::class.java alone could not express.
     */
    private val nullableMutableListOfDialResourceBeanAdapter:
            JsonAdapter<MutableList<DialResourceBean>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                    DialResourceBean::class.java), emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<DialResourceRes>? = null

    /**
     * 37 is 21 + 15 + 1 characters of "GeneratedJsonAdapter(DialResourceRes)".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DialResourceRes").append(')')
    }

    override fun fromJson(reader: JsonReader): DialResourceRes {
        var code: Int? = null
        var status: Boolean? = null
        var data: MutableList<DialResourceBean>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    status = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // No bit is cleared here: data is passed exactly as read, or null when the key
                    // is absent or null.
                    data = nullableMutableListOfDialResourceBeanAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0x1 and 0x2 cleared, and since data takes no default only those two
        // bits decide the path. For example, {"code":200} leaves mask0 at -2, so the reflective
        // path runs and status gets its default.
        if (mask0 == -4) {
            return DialResourceRes(
                code = code,
                status = status,
                data = data
            )
        }
        val localConstructor = this.constructorRef ?:
                DialResourceRes::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                Boolean::class.javaObjectType, MutableList::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        return localConstructor.newInstance(code, status, data, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: DialResourceRes?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableIntAdapter.toJson(writer, value.code)
        writer.name("status")
        nullableBooleanAdapter.toJson(writer, value.status)
        writer.name("data")
        // A null list is handed to the list adapter rather than being skipped here.
        nullableMutableListOfDialResourceBeanAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
