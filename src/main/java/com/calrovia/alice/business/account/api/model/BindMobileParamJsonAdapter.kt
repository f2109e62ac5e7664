/*
 * Converts between BindMobileParam objects and JSON objects with eleven keys. fromJson reads each
 * matched key into a local and clears a bit in mask0 for each defaulted parameter it sees. If all
 * ten such parameters were present, it calls the constructor directly. Otherwise it finds Kotlin's
 * synthetic default constructor by reflection, caches it in constructorRef, and passes the mask so
 * that absent parameters take their declared defaults. toJson writes every property back under the
 * same keys.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BindMobileParamJsonAdapter(moshi: Moshi) : JsonAdapter<BindMobileParam>() {
    /**
     * selectName returns a key's position in this list, so the order must match the numbered
     * branches in fromJson; for example, "tenantId" is index 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mobile",
            "mobileSource",
            "authCode",
            "password",
            "accountType",
            "code",
            "openId",
            "openAccessToken",
            "tenantId",
            "subscriptionId",
            "appType")

    /**
     * One adapter is shared by all fields of a type: this one serves the six String properties,
     * intAdapter the four non-null Ints, and nullableIntAdapter only accountType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "mobile")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "mobileSource")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "accountType")

    /**
     * Volatile so that other threads see the stored constructor; if two threads race, both look it
     * up and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<BindMobileParam>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("BindMobileParam").append(')')
    }

    override fun fromJson(reader: JsonReader): BindMobileParam {
        var mobile: String? = null
        var mobileSource: Int? = 0
        var authCode: String? = null
        var password: String? = null
        var accountType: Int? = null
        var code: String? = null
        var openId: String? = null
        var openAccessToken: String? = null
        var tenantId: Int? = 0
        var subscriptionId: Int? = 0
        var appType: Int? = 0
        // A set bit i means parameter i was not read, so starting at -1 marks every parameter
        // absent. Bits 1 to 10 cover mobileSource through appType; bit 0, for mobile, is never
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> mobile = nullableStringAdapter.fromJson(reader)
                1 -> {
                    mobileSource = intAdapter.fromJson(reader)
                    // A null for a non-null Int stops parsing with an error that names the field
                    // and the reader's path.
                    if (mobileSource == null) {
                        throw Util.unexpectedNull("mobileSource", "mobileSource", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    authCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    password = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // An explicit JSON null still clears the bit, so the object gets null rather
                    // than the declared default; the same holds for the nullable String fields.
                    accountType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    openId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    openAccessToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    tenantId = intAdapter.fromJson(reader)
                    if (tenantId == null) {
                        throw Util.unexpectedNull("tenantId", "tenantId", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    subscriptionId = intAdapter.fromJson(reader)
                    if (subscriptionId == null) {
                        throw Util.unexpectedNull("subscriptionId", "subscriptionId", reader)
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    appType = intAdapter.fromJson(reader)
                    if (appType == null) {
                        throw Util.unexpectedNull("appType", "appType", reader)
                    }
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff801 is -1 with bits 1 to 10 (0x7fe) cleared. For input
        // {"mobile":"x","mobileSource":1}, only bit 1 is cleared, mask0 is 0xfffffffd, and the
        // else branch runs.
        if (mask0 == 0xfffff801.toInt()) {
            // All parameters with defaults are non-null, we can call the default constructor.
            return BindMobileParam(
                    mobile = mobile,
                    mobileSource = mobileSource!!,
                    authCode = authCode,
                    password = password,
                    accountType = accountType,
                    code = code,
                    openId = openId,
                    openAccessToken = openAccessToken,
                    tenantId = tenantId!!,
                    subscriptionId = subscriptionId!!,
                    appType = appType!!
            )
        } else {
            // There are unknown nullable types; defer to the runtime default constructor.
            @Suppress("DEPRECATION_ERROR")
            val localConstructor: Constructor<BindMobileParam> =
                    this.constructorRef ?:
                    BindMobileParam::class.java.getDeclaredConstructor(String::class.java,
                            Int::class.javaPrimitiveType, String::class.java, String::class.java,
                            Int::class.javaObjectType, String::class.java, String::class.java,
                            String::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // Caching the constructor means later calls skip getDeclaredConstructor.
                        // That lookup lists the eleven parameter types, then the Int mask, then
                        // the marker class.
                        this.constructorRef = it
                    }
            // The mask tells the constructor which parameters to replace with their defaults, so
            // values passed for set bits are ignored; the final null fills the marker slot.
            return localConstructor.newInstance(
                    mobile,
                    mobileSource,
                    authCode,
                    password,
                    accountType,
                    code,
                    openId,
                    openAccessToken,
                    tenantId,
                    subscriptionId,
                    appType,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BindMobileParam?) {
        // Null is rejected rather than written; wrapping this adapter with nullSafe() handles it
        // instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values.")
        }
        // Null properties go to the nullable adapters, and the writer's serializeNulls setting
        // decides whether they appear in the output.
        writer.beginObject()
        writer.name("mobile")
        nullableStringAdapter.toJson(writer, value.mobile)
        writer.name("mobileSource")
        intAdapter.toJson(writer, value.mobileSource)
        writer.name("authCode")
        nullableStringAdapter.toJson(writer, value.authCode)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value.password)
        writer.name("accountType")
        nullableIntAdapter.toJson(writer, value.accountType)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("openId")
        nullableStringAdapter.toJson(writer, value.openId)
        writer.name("openAccessToken")
        nullableStringAdapter.toJson(writer, value.openAccessToken)
        writer.name("tenantId")
        intAdapter.toJson(writer, value.tenantId)
        writer.name("subscriptionId")
        intAdapter.toJson(writer, value.subscriptionId)
        writer.name("appType")
        intAdapter.toJson(writer, value.appType)
        writer.endObject()
    }
}
