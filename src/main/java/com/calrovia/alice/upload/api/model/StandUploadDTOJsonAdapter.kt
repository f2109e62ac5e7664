/*
 * Converts StandUploadDTO to and from JSON through Moshi. fromJson reads each known field and
 * clears a bit in mask for each defaulted field it sees. It then calls the primary constructor
 * when both defaulted fields arrived, or otherwise a reflective defaults constructor cached in
 * constructorRef. toJson writes all five fields in a fixed order.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class StandUploadDTOJsonAdapter(moshi: Moshi) : JsonAdapter<StandUploadDTO>() {

    /**
     * Indices here are the selectName results handled in fromJson, so reordering names means
     * renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "deviceId",
        "measurementTime",
        "standDetail",
        "uploadTime",
        "userId"
    )


    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "measurementTime")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "userId")

    /**
     * This field is read and written without a lock; threads racing on the first lookup each fetch
     * the same constructor and store it.
     */
    @Volatile
    private var constructorRef: Constructor<StandUploadDTO>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("StandUploadDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): StandUploadDTO {
        var deviceId: String? = null
        var measurementTime: Long? = null
        var standDetail: String? = null
        // This is a placeholder only: if uploadTime never appears, its mask bit stays set and the
        // defaults constructor ignores this 0.
        var uploadTime: Long = 0L
        var userId: Long? = null
        // All bits set means every parameter uses its default; bit 3 (8) is uploadTime and bit 4
        // (16) is userId.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here, while an absent deviceId fails later as a
                    // missing property.
                    deviceId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                }
                1 -> {
                    measurementTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("measurementTime", "measurementTime", reader)
                }
                2 -> {
                    standDetail = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("standDetail", "standDetail", reader)
                }
                3 -> {
                    uploadTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uploadTime", "uploadTime", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    // Null is accepted and still clears the bit, so an explicit null replaces the
                    // account-based default.
                    userId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                -1 -> {
                    // Names outside options are skipped along with their values, so extra fields
                    // do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 8 and 16 cleared equals -25, so this branch runs only when both uploadTime
        // and userId were present.
        if (mask == -25) {
            return StandUploadDTO(
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                measurementTime = measurementTime ?: throw Util.missingProperty(
                    "measurementTime",
                    "measurementTime",
                    reader
                ),
                standDetail = standDetail ?: throw Util.missingProperty("standDetail", "standDetail", reader),
                uploadTime = uploadTime,
                userId = userId
            )
        } else {
            // These parameter types mirror the defaults constructor: the five fields, an Int mask
            // and the marker type, so field changes must be matched here.
            val localConstructor = constructorRef ?: StandUploadDTO::class.java.getDeclaredConstructor(
                String::class.java,
                Long::class.java,
                String::class.java,
                Long::class.java,
                Long::class.javaObjectType,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // For example, if only uploadTime is present, the mask is -1 and not 8, which is -9;
            // bit 16 stays set, so the constructor computes userId from AccountStoreRepository.
            return localConstructor.newInstance(
                deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                measurementTime ?: throw Util.missingProperty("measurementTime", "measurementTime", reader),
                standDetail ?: throw Util.missingProperty("standDetail", "standDetail", reader),
                uploadTime,
                userId,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: StandUploadDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("measurementTime")
        longAdapter.toJson(writer, value_.measurementTime)
        writer.name("standDetail")
        stringAdapter.toJson(writer, value_.standDetail)
        writer.name("uploadTime")
        longAdapter.toJson(writer, value_.uploadTime)
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value_.userId)

        writer.endObject()
    }
}
