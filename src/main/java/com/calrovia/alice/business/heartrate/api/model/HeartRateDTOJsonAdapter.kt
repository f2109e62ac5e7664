/*
 * Converts HeartRateDTO to and from a JSON object with eight nullable keys, passing each value to
 * a Moshi adapter that is fetched once at construction and reused on every call. toJson writes the
 * keys in a fixed order, while fromJson accepts them in any order, skips unknown ones and records
 * in a bit mask which keys arrived. When all eight are present, fromJson calls the primary
 * constructor directly. Otherwise it passes the mask to a defaults constructor, which is found by
 * reflection and cached after the first lookup, so absent properties take their declared defaults.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HeartRateDTOJsonAdapter(moshi: Moshi) : JsonAdapter<HeartRateDTO>() {
    /**
     * The position of each name is the index that selectName returns in fromJson and also the bit
     * that index clears, so reordering these entries would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "dailyHeartRateInfo",
        "silentHeartRateInfo",
        "heartRateIntervals",
        "dailyHeartRateInfos",
        "maxHeartRate",
        "minHeartRate",
        "startDate",
        "endDate"
    )

    private val nullableHRDailyDTOAdapter: JsonAdapter<HRDailyDTO?> =
        moshi.adapter(
            HRDailyDTO::class.java,
            emptySet(),
            "dailyHeartRateInfo"
        )

    private val nullableHRSilentDTOAdapter: JsonAdapter<HRSilentDTO?> =
        moshi.adapter(
            HRSilentDTO::class.java,
            emptySet(),
            "silentHeartRateInfo"
        )

    private val nullableListOfHRIntervalDTOAdapter: JsonAdapter<List<HRIntervalDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                HRIntervalDTO::class.java
            ),
            emptySet(),
            "heartRateIntervals"
        )

    private val nullableListOfHRIntervalInfoDTOAdapter:
        JsonAdapter<List<HRIntervalInfoDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                HRIntervalInfoDTO::class.java
            ),
            emptySet(),
            "dailyHeartRateInfos"
        )

    /**
     * This adapter serves both maxHeartRate and minHeartRate, just as the Long adapter below
     * serves both dates.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "maxHeartRate"
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "startDate"
        )

    @Volatile
    private var constructorRef: Constructor<HeartRateDTO>? = null

    override fun toJson(writer: JsonWriter, value: HeartRateDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each name is written even when its value is null, and whether such pairs appear in the
        // output depends on the writer's serializeNulls setting.
        writer.name("dailyHeartRateInfo")
        nullableHRDailyDTOAdapter.toJson(writer, value.dailyHeartRateInfo)
        writer.name("silentHeartRateInfo")
        nullableHRSilentDTOAdapter.toJson(writer, value.silentHeartRateInfo)
        writer.name("heartRateIntervals")
        nullableListOfHRIntervalDTOAdapter.toJson(writer, value.heartRateIntervals)
        writer.name("dailyHeartRateInfos")
        nullableListOfHRIntervalInfoDTOAdapter.toJson(writer, value.dailyHeartRateInfos)
        writer.name("maxHeartRate")
        nullableIntAdapter.toJson(writer, value.maxHeartRate)
        writer.name("minHeartRate")
        nullableIntAdapter.toJson(writer, value.minHeartRate)
        writer.name("startDate")
        nullableLongAdapter.toJson(writer, value.startDate)
        writer.name("endDate")
        nullableLongAdapter.toJson(writer, value.endDate)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("HeartRateDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): HeartRateDTO? {
        reader.beginObject()
        // The mask starts with all bits set, and the key at option index i clears bit i. Bits 0–7
        // that are still set at the end mark absent properties, and bits 8–31 are never touched.
        var bitCount__ = -1
        var dailyHeartRateInfo: HRDailyDTO? = null
        var silentHeartRateInfo: HRSilentDTO? = null
        var heartRateIntervals: List<HRIntervalDTO>? = null
        var dailyHeartRateInfos: List<HRIntervalInfoDTO>? = null
        var maxHeartRate: Int? = null
        var minHeartRate: Int? = null
        var startDate: Long? = null
        var endDate: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for an unknown key, and skipping both its name and its
                    // value leaves the reader on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                // A present key clears its bit whatever the adapter returns, so an explicit JSON
                // null reaches the constructor as null instead of the default; a repeated key
                // overwrites the earlier value.
                0 -> dailyHeartRateInfo = nullableHRDailyDTOAdapter.fromJson(reader).also { bitCount__ = bitCount__ and 0xfffffffe.toInt() }
                1 -> silentHeartRateInfo = nullableHRSilentDTOAdapter.fromJson(reader).also { bitCount__ = bitCount__ and 0xfffffffd.toInt() }
                2 -> heartRateIntervals = nullableListOfHRIntervalDTOAdapter.fromJson(reader).also { bitCount__ = bitCount__ and 0xfffffffb.toInt() }
                3 -> dailyHeartRateInfos = nullableListOfHRIntervalInfoDTOAdapter.fromJson(reader).also { bitCount__ = bitCount__ and 0xfffffff7.toInt() }
                4 -> maxHeartRate = nullableIntAdapter.fromJson(reader).also { bitCount__ = bitCount__ and 0xffffffef.toInt() }
                5 -> minHeartRate = nullableIntAdapter.fromJson(reader).also { bitCount__ = bitCount__ and 0xffffffdf.toInt() }
                6 -> startDate = nullableLongAdapter.fromJson(reader).also { bitCount__ = bitCount__ and 0xffffffbf.toInt() }
                7 -> endDate = nullableLongAdapter.fromJson(reader).also { bitCount__ = bitCount__ and 0xffffff7f.toInt() }
            }
        }
        reader.endObject()
        // All eight properties present: no defaults needed
        if (bitCount__ == 0xffffff00.toInt()) {
            return HeartRateDTO(
                dailyHeartRateInfo = dailyHeartRateInfo,
                silentHeartRateInfo = silentHeartRateInfo,
                heartRateIntervals = heartRateIntervals,
                dailyHeartRateInfos = dailyHeartRateInfos,
                maxHeartRate = maxHeartRate,
                minHeartRate = minHeartRate,
                startDate = startDate,
                endDate = endDate,
            )
        }
        // These types must match Kotlin's defaults constructor exactly: the eight property types,
        // then the Int mask and the marker. If they don't match, getDeclaredConstructor throws
        // NoSuchMethodException.
        val localConstructor = this.constructorRef ?: HeartRateDTO::class.java.getDeclaredConstructor(
            HRDailyDTO::class.java,
            HRSilentDTO::class.java,
            List::class.java,
            List::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            this.constructorRef = it
        }
        // The trailing null fills the marker slot. For 0xffffffaf, bits 0–3, 5 and 7 stay set, so
        // those six properties take their defaults.
        return localConstructor.newInstance(
            dailyHeartRateInfo,
            silentHeartRateInfo,
            heartRateIntervals,
            dailyHeartRateInfos,
            maxHeartRate,
            minHeartRate,
            startDate,
            endDate,
            bitCount__,
            null
        )
    }
}
