/*
 * Converts SportCalorieDTO to and from JSON with Moshi, handing each field to a child adapter that
 * is looked up once when the adapter is built. fromJson accepts fields in any order, matches names
 * through the options table and skips unknown ones. It also keeps a bit mask recording whether
 * caloriesArrays was read, and that mask decides between the plain constructor and a reflective
 * defaults constructor cached in constructorRef. toJson writes all seven fields in one fixed
 * order.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class SportCalorieDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SportCalorieDTO>() {
    /**
     * The order of these names fixes the indices that selectName returns, so the branches 0
     * through 6 in fromJson depend on it; reordering one without the other would assign values to
     * the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "deviceId",
            "exerciseType", "measurementTime", "utcOffSet", "uploadTime", "caloriesArrays")

    /**
     * The boxed Long type lets userId be read and written as null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "userId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "deviceId")

    private val nullableExerciseTypeAdapter: JsonAdapter<ExerciseType?> =
            moshi.adapter(ExerciseType::class.java, emptySet(), "exerciseType")

    /**
     * Primitive long adapter shared by measurementTime and uploadTime; fromJson still checks its
     * results for null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "measurementTime")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "utcOffSet"
    )

    /**
     * The element type is the boxed Float, so the adapter yields a list of Float objects.
     */
    private val mutableListOfFloatAdapter: JsonAdapter<MutableList<Float>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                Float::class.javaObjectType), emptySet(), "caloriesArrays")

    /**
     * Looked up the first time fromJson needs the defaults constructor and reused after that;
     * Volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<SportCalorieDTO>? = null

    /**
     * The capacity of 37 is the exact length of GeneratedJsonAdapter(SportCalorieDTO): 21 + 15 +
     * 1.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SportCalorieDTO").append(')') }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): SportCalorieDTO {
        var userId: Long? = null
        var deviceId: String? = null
        var exerciseType: ExerciseType? = null
        var measurementTime: Long? = null
        var utcOffSet: Int? = null
        var uploadTime: Long? = null
        var caloriesArrays: MutableList<Float>? = null
        // Starts with every bit set. Bit 0x40 stands for caloriesArrays, the seventh parameter,
        // and is cleared once that field is read; a bit still set tells the defaults constructor
        // to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For the nullable fields an explicit JSON null and an absent key have the same
                // result: the field stays null.
                0 -> userId = nullableLongAdapter.fromJson(reader)
                1 -> deviceId = nullableStringAdapter.fromJson(reader)
                2 -> exerciseType = nullableExerciseTypeAdapter.fromJson(reader)
                // An explicit JSON null throws unexpectedNull here, while an absent key is only
                // caught after the loop, as missingProperty.
                3 -> measurementTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "measurementTime", "measurementTime", reader)
                4 -> utcOffSet = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("utcOffSet",
                        "utcOffSet", reader)
                5 -> uploadTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "uploadTime", "uploadTime", reader)
                6 -> {
                    caloriesArrays = mutableListOfFloatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("caloriesArrays", "caloriesArrays", reader
                            )
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -65 is -1 with bit 0x40 cleared, which means caloriesArrays arrived and is non-null, so
        // the cast below cannot fail.
        if (mask0 == -65) {
            // All parameters with defaults are set, invoke the constructor directly
            return SportCalorieDTO(
                    userId,
                    deviceId,
                    exerciseType,
                    measurementTime ?: throw Util.missingProperty("measurementTime",
                        "measurementTime", reader),
                    utcOffSet ?: throw Util.missingProperty("utcOffSet", "utcOffSet", reader),
                    uploadTime ?: throw Util.missingProperty("uploadTime", "uploadTime", reader
                    ),
                    caloriesArrays as MutableList<Float>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (cached)
            val localConstructor: Constructor<SportCalorieDTO> = this.constructorRef ?:
            SportCalorieDTO::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    String::class.java, ExerciseType::class.java, Long::class.java,
                    Int::class.java, Long::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Because mask0 still has 0x40 set, the constructor ignores the null caloriesArrays
            // slot and applies its default; absent required fields throw missingProperty just as
            // in the direct branch.
            return localConstructor.newInstance(
                    userId,
                    deviceId,
                    exerciseType,
                    measurementTime ?: throw Util.missingProperty("measurementTime",
                        "measurementTime", reader),
                    utcOffSet ?: throw Util.missingProperty("utcOffSet", "utcOffSet", reader),
                    uploadTime ?: throw Util.missingProperty("uploadTime", "uploadTime", reader
                    ),
                    caloriesArrays,
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SportCalorieDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields go out in the same order as the options table, and the three nullable ones are
        // always written too.
        writer.beginObject()
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value_.userId)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value_.deviceId)
        writer.name("exerciseType")
        nullableExerciseTypeAdapter.toJson(writer, value_.exerciseType)
        writer.name("measurementTime")
        longAdapter.toJson(writer, value_.measurementTime)
        writer.name("utcOffSet")
        intAdapter.toJson(writer, value_.utcOffSet)
        writer.name("uploadTime")
        longAdapter.toJson(writer, value_.uploadTime)
        writer.name("caloriesArrays")
        mutableListOfFloatAdapter.toJson(writer, value_.caloriesArrays)
        writer.endObject()
    }
}
