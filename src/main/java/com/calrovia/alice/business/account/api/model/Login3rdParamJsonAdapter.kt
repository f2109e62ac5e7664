/*
 * Converts between JSON objects and Login3rdParam for Moshi. fromJson reads the object once and
 * matches each key to a branch by its position in options. It decodes each value through one of
 * three delegate adapters and clears a bit in a defaults mask for every key whose constructor
 * parameter has a default. After the object closes, it calls the public constructor when every
 * such key appeared, and otherwise uses a cached synthetic defaults constructor. toJson writes all
 * eight properties back in a fixed order under the same names.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("EmptyRange")
class Login3rdParamJsonAdapter(moshi: Moshi) : JsonAdapter<Login3rdParam>() {
    /**
     * Key order defines the index that selectName returns, so the when branches in fromJson must
     * stay aligned with this list: appId is 0 and appType is 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appId", "openAccountType",
            "code", "openId", "openAccessToken", "tenantId", "subscriptionId", "appType")

    /**
     * Used only for appId, so a JSON null read through it is rejected with unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appId")

    /**
     * Shared by all four Int properties; each result is null-checked because a JSON null would
     * otherwise end up in a primitive slot.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "openAccountType")

    /**
     * Shared by code, openId and openAccessToken, which keep a JSON null as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<Login3rdParam>? = null

    /**
     * A capacity of 35 is the exact result length: 21 characters of prefix, 13 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("Login3rdParam").append(')')
    }

    override fun fromJson(reader: JsonReader): Login3rdParam {
        var appId: String? = null
        var openAccountType: Int? = null
        var code: String? = null
        var openId: String? = null
        var openAccessToken: String? = null
        // These zeros only fill primitive slots for the reflective call; when a key is absent its
        // mask bit stays set and the defaults constructor supplies its own value instead.
        var tenantId: Int? = 0
        var subscriptionId: Int? = 0
        var appType: Int? = 0
        // Bit i stands for constructor parameter i, and a set bit means use the default. Bits 0
        // and 1 (appId, openAccountType) are never cleared because those parameters are required.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and clearing the same mask bit twice
            // changes nothing.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required key fails here while reading, whereas a
                    // missing key fails only after the loop.
                    appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId", reader)
                }
                1 -> openAccountType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openAccountType",
                        "openAccountType", reader)
                2 -> {
                    // An explicit null still clears the bit, so null is passed through instead of
                    // the class default.
                    code = nullableStringAdapter.fromJson(reader)
                    // $mask and 0x4.inv()
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    openId = nullableStringAdapter.fromJson(reader)
                    // $mask and 0x8.inv()
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    openAccessToken = nullableStringAdapter.fromJson(reader)
                    // $mask and 0x10.inv()
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    tenantId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tenantId", "tenantId",
                            reader)
                    // $mask and 0x20.inv()
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    subscriptionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionId",
                            "subscriptionId", reader)
                    // $mask and 0x40.inv()
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    appType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appType", "appType",
                            reader)
                    // $mask and 0x80.inv()
                    mask = mask and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff03 is -1 with 0xfc cleared, meaning bits 2 to 7 are all cleared and every
        // defaulted key appeared. If only tenantId is missing, the mask is 0xffffff23 and control
        // falls to the reflective path.
        if (mask == 0xffffff03.toInt()) {
            // All parameters with defaults are present
            return Login3rdParam(
                    appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
                    openAccountType = openAccountType ?: throw Util.missingProperty("openAccountType",
                            "openAccountType", reader),
                    code = code, openId = openId, openAccessToken = openAccessToken,
                    tenantId = tenantId!!,
                    subscriptionId = subscriptionId!!,
                    appType = appType!!
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        var constructor = constructorRef
        if (constructor == null) {
            // The parameter list mirrors the eight properties, followed by an int for the mask and
            // the marker type, matching the constructor Kotlin emits for default arguments.
            constructor = Login3rdParam::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        }
        // Required properties are still checked here, so a missing appId throws missingProperty
        // before the call; mask tells the constructor which slots to replace with defaults.
        val result = constructor.newInstance(
                appId ?: throw Util.missingProperty("appId", "appId", reader),
                openAccountType ?: throw Util.missingProperty("openAccountType", "openAccountType", reader),
                code,
                openId,
                openAccessToken,
                tenantId,
                subscriptionId,
                appType,
                mask, // Defaults mask
                null // Default constructor marker
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Login3rdParam?) {
        if (value_ == null) {
            // The adapter rejects a null value itself; callers needing nullable output must wrap
            // it with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is handed to the writer in a fixed order, whether or not it equals a
        // default.
        writer.beginObject()
        writer.name("appId")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("openAccountType")
        intAdapter.toJson(writer, value_.openAccountType)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("openId")
        nullableStringAdapter.toJson(writer, value_.openId)
        writer.name("openAccessToken")
        nullableStringAdapter.toJson(writer, value_.openAccessToken)
        writer.name("tenantId")
        intAdapter.toJson(writer, value_.tenantId)
        writer.name("subscriptionId")
        intAdapter.toJson(writer, value_.subscriptionId)
        writer.name("appType")
        intAdapter.toJson(writer, value_.appType)
        writer.endObject()
    }
}
