/*
 * Converts LoginMobileFlashParam to and from JSON objects with Moshi, reading four required string
 * fields and four int fields by index from a fixed name table. Reading fills local variables and
 * records in a bit mask which int fields arrived. It then builds the object through the primary
 * constructor when all four ints were seen, and otherwise through a reflective default-argument
 * constructor that is cached after the first lookup. Writing always emits all eight fields in
 * table order.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginMobileFlashParamJsonAdapter(moshi: Moshi) :
    JsonAdapter<LoginMobileFlashParam>() {
    /**
     * Positions in this table are the indices selectName returns in fromJson, so reordering names
     * here means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appId", "accessToken",
            "telecom", "timestamp", "systemType", "tenantId", "subscriptionId", "appType")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "appId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "systemType")
    /**
     * Looked up on first need and then reused; volatile so other threads see the stored reference,
     * and if two threads race, both look it up and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<LoginMobileFlashParam>? = null

    /**
     * Capacity 43 equals the length of the produced text: 21 + 21 + 1 characters.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("LoginMobileFlashParam").append(')')
    }

    override fun fromJson(reader: JsonReader): LoginMobileFlashParam {
        var appId: String? = null
        var accessToken: String? = null
        var telecom: String? = null
        var timestamp: String? = null
        // The zero starting values only fill the slots; a field that stays absent keeps its mask
        // bit set, and the constructor default replaces the zero.
        var systemType: Int? = 0
        var tenantId: Int? = 0
        var subscriptionId: Int? = 0
        var appType: Int? = 0
        // All bits set marks every parameter as defaulted at first; bits 0x10 through 0x80 belong
        // to the fifth through eighth parameters and are cleared as those fields are read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the value read earlier.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are consumed together with their values so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    appId = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, while an absent key is reported
                    // later as a missing property.
                    if (appId == null) {
                        throw Util.unexpectedNull("appId", "appId", reader)
                    }
                }
                1 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    if (accessToken == null) {
                        throw Util.unexpectedNull("accessToken", "accessToken", reader)
                    }
                }
                2 -> {
                    telecom = stringAdapter.fromJson(reader)
                    if (telecom == null) {
                        throw Util.unexpectedNull("telecom", "telecom", reader)
                    }
                }
                3 -> {
                    timestamp = stringAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
                4 -> {
                    systemType = intAdapter.fromJson(reader)
                    if (systemType == null) {
                        throw Util.unexpectedNull("systemType", "systemType", reader)
                    }
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    tenantId = intAdapter.fromJson(reader)
                    if (tenantId == null) {
                        throw Util.unexpectedNull("tenantId", "tenantId", reader)
                    }
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    subscriptionId = intAdapter.fromJson(reader)
                    if (subscriptionId == null) {
                        throw Util.unexpectedNull("subscriptionId", "subscriptionId", reader)
                    }
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    appType = intAdapter.fromJson(reader)
                    if (appType == null) {
                        throw Util.unexpectedNull("appType", "appType", reader)
                    }
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // -241 is -1 with bits 0x10, 0x20, 0x40 and 0x80 cleared, meaning all four int fields
        // arrived; if only appType is absent the mask is -113 and the reflective path runs.
        if (mask == -241) {
            // All defaulted parameters were present, so the primary constructor can be used
            if (appId == null) {
                throw Util.missingProperty("appId", "appId", reader)
            }
            if (accessToken == null) {
                throw Util.missingProperty("accessToken", "accessToken", reader)
            }
            if (telecom == null) {
                throw Util.missingProperty("telecom", "telecom", reader)
            }
            if (timestamp == null) {
                throw Util.missingProperty("timestamp", "timestamp", reader)
            }
            return LoginMobileFlashParam(
                    appId = appId,
                    accessToken = accessToken,
                    telecom = telecom,
                    timestamp = timestamp,
                    systemType = systemType!!,
                    tenantId = tenantId!!,
                    subscriptionId = subscriptionId!!,
                    appType = appType!!
            )
        } else {
            // The parameter list ends with the mask as an int and the default constructor marker,
            // matching the Kotlin-generated constructor that fills parameters whose mask bit is
            // set.
            val localConstructor: Constructor<LoginMobileFlashParam> = this.constructorRef 
                    ?: LoginMobileFlashParam::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.java,
                    Int::class.java, Int::class.java, Int::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Missing strings still throw before construction; the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(appId ?: throw Util.missingProperty("appId",
                    "appId", reader), accessToken ?: throw Util.missingProperty("accessToken",
                    "accessToken", reader), telecom ?: throw Util.missingProperty("telecom",
                    "telecom", reader), timestamp ?: throw Util.missingProperty("timestamp",
                    "timestamp", reader), systemType, tenantId, subscriptionId, appType, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: LoginMobileFlashParam?) {
        // Null values are rejected; callers that need null support wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names go out in the same order as the options table.
        writer.beginObject()
        writer.name("appId")
        stringAdapter.toJson(writer, value.appId)
        writer.name("accessToken")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("telecom")
        stringAdapter.toJson(writer, value.telecom)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value.timestamp)
        writer.name("systemType")
        intAdapter.toJson(writer, value.systemType)
        writer.name("tenantId")
        intAdapter.toJson(writer, value.tenantId)
        writer.name("subscriptionId")
        intAdapter.toJson(writer, value.subscriptionId)
        writer.name("appType")
        intAdapter.toJson(writer, value.appType)
        writer.endObject()
    }
}
