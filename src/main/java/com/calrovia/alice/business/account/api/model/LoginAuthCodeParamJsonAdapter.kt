/*
 * Reads and writes LoginAuthCodeParam as JSON for Moshi, mapping the mobile property to the key
 * loginName. fromJson walks the object once, storing each recognized value and clearing a mask bit
 * for every parameter that has a default. It then builds the instance directly when all five
 * defaulted keys appeared, and otherwise through a cached reflective defaults constructor. toJson
 * emits the six keys in a fixed order using the same three delegate adapters.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("EmptyRange")
class LoginAuthCodeParamJsonAdapter(moshi: Moshi) : JsonAdapter<LoginAuthCodeParam>() {
    /**
     * Index 0 is loginName, not mobile, so renaming the JSON key means changing both this list and
     * the name written in toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("loginName", "authCode",
            "password", "tenantId", "subscriptionId", "appType")

    /**
     * Only mobile uses this adapter; a null from it raises unexpectedNull naming both the property
     * and the JSON key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "mobile")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "authCode")

    /**
     * Shared by tenantId, subscriptionId and appType; each read is null-checked before it can
     * reach a primitive.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "tenantId")

    @Volatile
    private var constructorRef: Constructor<LoginAuthCodeParam>? = null

    /**
     * 40 is the exact result length: 21 prefix characters, 18 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("LoginAuthCodeParam").append(')')
    }

    override fun fromJson(reader: JsonReader): LoginAuthCodeParam {
        var mobile: String? = null
        var authCode: String? = null
        var password: String? = null
        // These zeros only fill primitive slots; an absent key leaves its bit set, so the defaults
        // constructor substitutes 19 or 1901 instead.
        var tenantId: Int? = 0
        var subscriptionId: Int? = 0
        var appType: Int? = 0
        // Bits 1 to 5 map to authCode, password, tenantId, subscriptionId and appType; bit 0
        // (mobile) is required and stays set.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mobile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobile", "loginName", reader)
                }
                1 -> {
                    // An explicit null clears the bit and is passed on as given; the default here
                    // is also null.
                    authCode = nullableStringAdapter.fromJson(reader)
                    // $mask and 0x2.inv()
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    password = nullableStringAdapter.fromJson(reader)
                    // $mask and 0x4.inv()
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    tenantId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tenantId", "tenantId",
                            reader)
                    // $mask and 0x8.inv()
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    subscriptionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionId",
                            "subscriptionId", reader)
                    // $mask and 0x10.inv()
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    appType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appType", "appType",
                            reader)
                    // $mask and 0x20.inv()
                    mask = mask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffc1 is -1 with 0x3e cleared. For example, a body with only loginName and password
        // gives 0xfffffffb, so the reflective path runs and sets authCode to null, tenantId to 19,
        // subscriptionId to 1901 and appType to 1901 from the class defaults.
        if (mask == 0xffffffc1.toInt()) {
            // All parameters with defaults are present
            return LoginAuthCodeParam(
                    mobile = mobile ?: throw Util.missingProperty("mobile", "loginName", reader),
                    authCode = authCode,
                    password = password,
                    tenantId = tenantId!!,
                    subscriptionId = subscriptionId!!,
                    appType = appType!!
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        var constructor = constructorRef
        if (constructor == null) {
            // The arguments are three Strings, three ints, the int mask and the marker, matching
            // the Kotlin defaults constructor of this six-property class.
            constructor = LoginAuthCodeParam::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        }
        // A missing loginName throws missingProperty here, after the whole object has been
        // consumed.
        val result = constructor.newInstance(
                mobile ?: throw Util.missingProperty("mobile", "loginName", reader),
                authCode,
                password,
                tenantId,
                subscriptionId,
                appType,
                mask, // Defaults mask
                null // Default constructor marker
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: LoginAuthCodeParam?) {
        // Only non-null values are accepted; wrap the adapter with nullSafe to write nullable
        // values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // mobile is written under loginName so the output reads back through fromJson.
        writer.name("loginName")
        stringAdapter.toJson(writer, value_.mobile)
        writer.name("authCode")
        nullableStringAdapter.toJson(writer, value_.authCode)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value_.password)
        writer.name("tenantId")
        intAdapter.toJson(writer, value_.tenantId)
        writer.name("subscriptionId")
        intAdapter.toJson(writer, value_.subscriptionId)
        writer.name("appType")
        intAdapter.toJson(writer, value_.appType)
        writer.endObject()
    }
}
