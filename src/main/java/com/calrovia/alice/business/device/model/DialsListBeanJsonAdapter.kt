/*
 * Converts DialsListBean to and from a JSON object with the keys "type" and "dials", and hands
 * each value to a Moshi adapter obtained once at construction. fromJson accepts the keys in any
 * order, skips unknown ones and records in a bitmask which fields it saw. It then calls either the
 * public constructor or a cached reflective constructor that lets Kotlin fill in defaults. toJson
 * writes the same two keys in a fixed order.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi Json parse
 */
class DialsListBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DialsListBean>() {

    /**
     * selectName returns the position of a matching key in this list (0 for type, 1 for dials), or
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "dials")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableMutableListOfDialsBeanAdapter: JsonAdapter<MutableList<DialsBean>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                DialsBean::class.java
            ), emptySet(), "dials"
        )

    @Volatile
    private var constructorRef: Constructor<DialsListBean>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${DialsListBean::class.java.simpleName})" 

    override fun fromJson(reader: JsonReader): DialsListBean {
        var type: String? = null
        var dials: MutableList<DialsBean>? = null
        // All bits start set, and clearing bit 0 marks "type" as read. "dials" never changes the
        // mask, so when that key is absent it reaches the constructor as null on both paths.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    dials = nullableMutableListOfDialsBeanAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // -2 is -1 with only bit 0 cleared, which means "type" was present (even as JSON null), so
        // no default is needed.
        if (mask0 == -2) {
            @Suppress("UNCHECKED_CAST")
            return DialsListBean(
                type = type,
                dials = dials
            )
        } else {
            val localConstructor: Constructor<DialsListBean> =
                this.constructorRef ?:
                    DialsListBean::class.java.getDeclaredConstructor(
                        String::class.java, MutableList::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                type,
                dials,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DialsListBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("dials")
        nullableMutableListOfDialsBeanAdapter.toJson(writer, value_.dials)
        writer.endObject()
    }
}
