/*
 * Converts DialJsonItemBean to and from a JSON object with four optional keys. Each value goes
 * through a nullable String or Int adapter taken from the Moshi instance, and unknown keys are
 * skipped. fromJson records which keys appeared in a bit mask. When all four keys are present it
 * calls the primary constructor; otherwise it passes the mask to a cached Kotlin default-argument
 * constructor, so absent properties keep their declared defaults.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DialJsonItemBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DialJsonItemBean>() {
    /**
     * selectName returns the index of a matching name in this list, or -1, so this order must stay
     * in step with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("compositePictureUrl",
            "datePosition", "backgroundPictureUrl", "firmwareWatchFaceId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "compositePictureUrl")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "datePosition")

    @Volatile
    private var constructorRef: Constructor<DialJsonItemBean>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DialJsonItemBean").append(')')
    }

    override fun fromJson(reader: JsonReader): DialJsonItemBean {
        var compositePictureUrl: String? = null
        var datePosition: Int? = null
        var backgroundPictureUrl: String? = null
        var firmwareWatchFaceId: Int? = null
        // All bits start set, and reading a key clears its bit (0x1 compositePictureUrl up to 0x8
        // firmwareWatchFaceId), so a bit still set marks an absent key.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the property receives null
                    // rather than its default.
                    compositePictureUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    datePosition = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    backgroundPictureUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    firmwareWatchFaceId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with the low four bits cleared, meaning every key appeared. If only
        // datePosition is present, mask0 is -1 and 0x2.inv() = -3, and the reflective path runs
        // with bits 0, 2 and 3 set.
        if (mask0 == -16) {
            return DialJsonItemBean(
                compositePictureUrl = compositePictureUrl,
                datePosition = datePosition,
                backgroundPictureUrl = backgroundPictureUrl,
                firmwareWatchFaceId = firmwareWatchFaceId
            )
        }
        val localConstructor = this.constructorRef ?:
                DialJsonItemBean::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        // The trailing null fills the DefaultConstructorMarker parameter.
        return localConstructor.newInstance(compositePictureUrl, datePosition,
                backgroundPictureUrl, firmwareWatchFaceId, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: DialJsonItemBean?) {
        // A top-level null is rejected here, so callers needing null must use the nullSafe()
        // wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("compositePictureUrl")
        nullableStringAdapter.toJson(writer, value.compositePictureUrl)
        writer.name("datePosition")
        nullableIntAdapter.toJson(writer, value.datePosition)
        writer.name("backgroundPictureUrl")
        nullableStringAdapter.toJson(writer, value.backgroundPictureUrl)
        writer.name("firmwareWatchFaceId")
        nullableIntAdapter.toJson(writer, value.firmwareWatchFaceId)
        writer.endObject()
    }
}
