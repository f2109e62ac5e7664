/*
 * Reads and writes AlbumListBeanRes, whose code and status have default values and whose data list
 * may be null. fromJson records in a bitmask which of the defaulted fields the JSON supplied. When
 * both were supplied, it calls the constructor directly. Otherwise it calls Kotlin's synthetic
 * defaults constructor through reflection, so the absent fields take their declared defaults. That
 * constructor is looked up once and cached for later calls.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AlbumListBeanResJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumListBeanRes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code",
            "status",
            "data")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "code")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "status")

    private val nullableMutableListOfAlbumListBeanAdapter: JsonAdapter<MutableList<AlbumListBean>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, AlbumListBean::class.java),
            emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<AlbumListBeanRes>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AlbumListBeanRes)"

    override fun fromJson(reader: JsonReader): AlbumListBeanRes {
        var code: Int? = null
        var status: Boolean? = null
        var data: MutableList<AlbumListBean>? = null
        // All bits start set, meaning every defaulted parameter uses its default. Bit 0 stands for
        // code and bit 1 for status.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    // Clearing bit 0 marks code as supplied even when the JSON value is null, so
                    // an explicit null takes the place of the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    status = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                // data has no default and no null check, so a missing or null data key leaves it
                // null.
                2 -> data = nullableMutableListOfAlbumListBeanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals this value only when bits 0 and 1 were both cleared. Example: JSON with
        // just code and data gives 0xfffffffe, so the reflective path runs with bit 1 set and
        // status gets its default.
        if (mask0 == 0xfffffffc.toInt()) {
            return AlbumListBeanRes(
                    code = code,
                    status = status,
                    data = data
            )
        } else {
            val localConstructorRef = this.constructorRef
            val constructorRef = localConstructorRef ?: AlbumListBeanRes::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
            return constructorRef.newInstance(code, status, data, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AlbumListBeanRes?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.name("status")
        nullableBooleanAdapter.toJson(writer, value_.status)
        writer.name("data")
        nullableMutableListOfAlbumListBeanAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
