/*
 * Maps ThirdUnBindReq to and from a JSON object with "appType" and "accountType", using a non-null
 * and a nullable Int adapter. fromJson tracks in a two-bit mask which members it read. When both
 * are present it calls the constructor directly. Otherwise it calls a cached reflective
 * constructor that applies the declared defaults for the missing members.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThirdUnBindReqJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ThirdUnBindReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("appType", "accountType")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "appType")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "accountType")

    @Volatile
    private var constructorRef: Constructor<ThirdUnBindReq>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ThirdUnBindReq").append(')')
    }

    override fun fromJson(reader: JsonReader): ThirdUnBindReq {
        // The zero is never used when appType is absent, because its mask bit stays set and the
        // constructor substitutes 1901.
        var appType: Int? = 0
        var accountType: Int? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for appType throws rather than falling back to the default;
                    // unknown names are skipped.
                    appType = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("appType", "appType", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    accountType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared. {"accountType":3} leaves the mask at
        // 0xfffffffd, so it takes the reflective path and appType becomes 1901.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constuctor directly
            return ThirdUnBindReq(
                appType = appType!!,
                accountType = accountType
            )
        }
        // The parameters are appType (primitive int), accountType (boxed), the Int mask and the
        // marker, which is passed as null.
        val localConstructor: Constructor<ThirdUnBindReq> = this.constructorRef ?:
                ThirdUnBindReq::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            appType,
            accountType,
            mask0,
            null
        )
    }

    /**
     * The value must not be null; both members are always written, with a null accountType handled
     * by the writer's null setting.
     */
    override fun toJson(writer: JsonWriter, value: ThirdUnBindReq?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appType")
        intAdapter.toJson(writer, value.appType)
        writer.name("accountType")
        nullableIntAdapter.toJson(writer, value.accountType)
        writer.endObject()
    }
}
