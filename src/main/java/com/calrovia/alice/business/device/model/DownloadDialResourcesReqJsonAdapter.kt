/*
 * Converts DownloadDialResourcesReq to and from JSON with the keys "userId", "dialType",
 * "deviceModel" and "appVersion". userId goes through a nullable Long adapter, while the three
 * strings share one non-null String adapter, so an explicit JSON null for any string fails the
 * parse. Keys seen are tracked in a four-bit mask. When any key is missing, the reflective
 * default-argument constructor is used, so the class's own defaults fill the gaps, including the
 * userId taken from the stored account.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi Json parse
 */
class DownloadDialResourcesReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DownloadDialResourcesReq>() {

    private val options: JsonReader.Options = JsonReader.Options.of("userId", "dialType",
            "deviceModel", "appVersion")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "userId")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "dialType")

    @Volatile
    private var constructorRef: Constructor<DownloadDialResourcesReq>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${DownloadDialResourcesReq::class.java.simpleName})" 

    override fun fromJson(reader: JsonReader): DownloadDialResourcesReq {
        var userId: Long? = null
        var dialType: String? = null
        var deviceModel: String? = null
        var appVersion: String? = null
        // Bits 0 to 3 map to userId, dialType, deviceModel and appVersion in options order, and
        // clearing all four gives -16.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here also clears the bit, so null is passed instead of the
                    // account-derived default.
                    userId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    dialType = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("dialType", "dialType", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    deviceModel = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("deviceModel", "deviceModel", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    appVersion = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("appVersion", "appVersion", reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // The casts below hold because branches 1 to 3 either assign a non-null string or throw.
        if (mask0 == -16) {
            @Suppress("UNCHECKED_CAST")
            return DownloadDialResourcesReq(
                    userId = userId,
                    dialType = dialType as String,
                    deviceModel = deviceModel as String,
                    appVersion = appVersion as String
            )
        } else {
            // Example: {"userId":5} leaves the mask at -2 and bits 1 to 3 stay set, so the
            // constructor called here ignores the null strings passed for them and uses "02", the
            // BandC1 mode and "2.2.8".
            val localConstructor: Constructor<DownloadDialResourcesReq> =
                    this.constructorRef ?:
                    DownloadDialResourcesReq::class.java.getDeclaredConstructor(Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(
                    userId,
                    dialType,
                    deviceModel,
                    appVersion,
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes all four names in a fixed order; the string fields are non-null on the class, so only
     * userId can be written as null.
     */
    override fun toJson(writer: JsonWriter, value_: DownloadDialResourcesReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value_.userId)
        writer.name("dialType")
        stringAdapter.toJson(writer, value_.dialType)
        writer.name("deviceModel")
        stringAdapter.toJson(writer, value_.deviceModel)
        writer.name("appVersion")
        stringAdapter.toJson(writer, value_.appVersion)
        writer.endObject()
    }
}
