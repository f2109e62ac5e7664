/*
 * Reads and writes ThirdBindReq as a JSON object of nine members, using a shared String adapter, a
 * nullable Int adapter and a non-null Int adapter. fromJson matches names by their index in
 * options, stores each value in a local and clears that member's bit in a mask. If all nine
 * members arrived, it calls the constructor directly. Otherwise a cached reflective constructor
 * receives the mask, and the missing members take the defaults declared on ThirdBindReq, such as
 * appType 1901 and tenantId 19. toJson always emits the nine names in the same order.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThirdBindReqJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ThirdBindReq>() {
    /**
     * The position of each name here is the index that selectName returns, and index n owns mask
     * bit 1 shl n, e.g. "openAccessToken" is index 8 and bit 0x100.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appId", "accountType",
            "appType", "tenantId", "subscriptionId", "systemType", "code", "openId", "openAccessToken")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "appId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "accountType")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "appType")

    @Volatile
    private var constructorRef: Constructor<ThirdBindReq>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ThirdBindReq").append(')')
    }

    override fun fromJson(reader: JsonReader): ThirdBindReq {
        var appId: String? = null
        var accountType: Int? = null
        // These zeros are only placeholders: a member that never arrives keeps its bit set, so the
        // constructor ignores the zero and uses the declared default.
        var appType: Int? = 0
        var tenantId: Int? = 0
        var subscriptionId: Int? = null
        var systemType: Int? = 0
        var code: String? = null
        var openId: String? = null
        var openAccessToken: String? = null
        // Starts with all bits set, meaning every parameter is missing until its member is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    accountType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // appType, tenantId and systemType cannot hold null, so an explicit JSON null
                    // throws instead of falling back to the default.
                    appType = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("appType", "appType", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    tenantId = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("tenantId", "tenantId", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    // An explicit null clears the bit, so {"subscriptionId":null} yields null
                    // rather than the default 1901.
                    subscriptionId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    systemType = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("systemType", "systemType", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    openId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    openAccessToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 has the nine low bits cleared. For {"code":"x"} the mask is -1 with only 0x40
        // cleared, so the check fails and the other eight members take their defaults.
        if (mask0 == 0xfffffe00.toInt()) {
            // All parameters with defaults are set, invoke the constuctor directly
            return ThirdBindReq(
                appId = appId,
                accountType = accountType,
                appType = appType!!,
                tenantId = tenantId!!,
                subscriptionId = subscriptionId,
                systemType = systemType!!,
                code = code,
                openId = openId,
                openAccessToken = openAccessToken
            )
        }
        // The parameter types must match the nine properties in declaration order, followed by the
        // Int mask and the marker. Primitive int is used for the non-null Ints and boxed Integer
        // for the nullable ones.
        val localConstructor: Constructor<ThirdBindReq> = this.constructorRef ?:
                ThirdBindReq::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            appId,
            accountType,
            appType,
            tenantId,
            subscriptionId,
            systemType,
            code,
            openId,
            openAccessToken,
            mask0,
            null
        )
    }

    /**
     * Whether the null-valued members appear in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value: ThirdBindReq?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value.appId)
        writer.name("accountType")
        nullableIntAdapter.toJson(writer, value.accountType)
        writer.name("appType")
        intAdapter.toJson(writer, value.appType)
        writer.name("tenantId")
        intAdapter.toJson(writer, value.tenantId)
        writer.name("subscriptionId")
        nullableIntAdapter.toJson(writer, value.subscriptionId)
        writer.name("systemType")
        intAdapter.toJson(writer, value.systemType)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("openId")
        nullableStringAdapter.toJson(writer, value.openId)
        writer.name("openAccessToken")
        nullableStringAdapter.toJson(writer, value.openAccessToken)
        writer.endObject()
    }
}
