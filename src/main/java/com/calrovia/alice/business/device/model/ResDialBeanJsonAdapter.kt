/*
 * Converts ResDialBean to and from JSON with the keys code, status and data, each of which may be
 * absent or null. fromJson clears bit 0 of a mask when code appears and bit 1 when status appears.
 * data has no default, so it is not tracked. When both tracked keys appear, the constructor is
 * called directly; otherwise a cached reflective defaults constructor gets the mask so missing
 * values take their declared defaults. toJson writes all three keys, nulls included.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResDialBeanJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ResDialBean>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "status", "data")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "status")
    private val nullableMutableListOfDialsListBeanAdapter = moshi.adapter<List<DialsListBean>?>(
        Types.newParameterizedType(List::class.java, DialsListBean::class.java),
        emptySet(),
        "data",
    )

    @Volatile
    private var constructorRef: Constructor<ResDialBean>? = null

    override fun fromJson(reader: JsonReader): ResDialBean {
        var code: Int? = null
        var status: Boolean? = null
        var data: List<DialsListBean>? = null
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    // 0xFFFFFFFE is -2, so this clears only bit 0, marking code as supplied.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    status = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                // A missing data key leaves null and raises no missing-property error, unlike the
                // required fields in the other adapters.
                2 -> data = nullableMutableListOfDialsListBeanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFFC is -4, meaning bits 0 and 1 are both cleared, so code and status were both
        // present.
        if (mask == 0xFFFFFFFC.toInt()) {
            return ResDialBean(code, status, data)
        }

        // The lookup runs only until a constructor is cached; after that constructorRef is reused.
        val constructor = constructorRef ?: ResDialBean::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // For example, with only status present the mask is -1 and -3 = -3; bit 0 stays set, so
        // code takes its default.
        return constructor.newInstance(code, status, data, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: ResDialBean?) {
        // Callers needing null output must wrap this adapter with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("code")
        nullableIntAdapter.toJson(writer, value.code)

        writer.name("status")
        nullableBooleanAdapter.toJson(writer, value.status)

        writer.name("data")
        nullableMutableListOfDialsListBeanAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ResDialBean)"
}
