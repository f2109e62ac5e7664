/*
 * Converts a calories-detail JSON object to and from CaloriesDetailDTO with Moshi. Reading walks
 * the object's keys and hands each known key's value to one of three nested adapters. It records
 * which keys appeared by clearing bits in an int mask. That mask then picks either the plain
 * constructor or the Kotlin default-arguments constructor, which is looked up once by reflection
 * and then cached. Writing emits all seven names in a fixed order through the same nested
 * adapters, so the option order, the mask bits and the constructor argument order must stay
 * aligned.
 */
package com.calrovia.alice.business.calorie.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * An adapter implementation for JSON serialization and deserialization of the CaloriesDetailDTO data class.
 *
 * This class defines how the [CaloriesDetailDTO] object is mapped to and from JSON format.
 * It uses the Moshi library for serialization logic, relying on adapters for nested types
 * like [CaloriesDayDTO] and [CaloriesExerciseDTO].
 *
 */
class CaloriesDetailDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CaloriesDetailDTO>() {
    /**
     * The position of a name in this list is what selectName returns, and position n owns mask bit
     * n, so inserting or reordering names shifts both the when branches and the bits.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "dayCaloriesInfo",
            "weekCaloriesInfo",
            "exerciseInfoList",
            "activityInfoList",
            "hourActivityInfoList",
            "goal",
            "goalArray",
        )
    /**
     * One adapter is shared by the day and the week fields.
     */
    private val caloriesDayDTOAdapter =
        moshi.adapter<CaloriesDayDTO?>(
            CaloriesDayDTO::class.java,
            emptySet(),
            "dayCaloriesInfo",
        )
    /**
     * Reads a List of CaloriesExerciseDTO and is shared by exerciseInfoList and activityInfoList;
     * the element adapter is resolved through the given Moshi instance.
     */
    private val exerciseListAdapter =
        moshi.adapter<MutableList<CaloriesExerciseDTO>?>(
            Types.newParameterizedType(
                List::class.java,
                CaloriesExerciseDTO::class.java,
            ),
            emptySet(),
            "exerciseInfoList",
        )
    /**
     * Moshi's Any adapter yields plain JSON structures such as maps, lists, strings, Double
     * numbers and booleans, so users of these three fields must cast them.
     */
    private val anyAdapter =
        moshi.adapter<Any?>(
            Any::class.java,
            emptySet(),
            "hourActivityInfoList",
        )

    /**
     * Volatile so a constructor cached by one thread is seen by others; a race at worst repeats
     * the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CaloriesDetailDTO>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CaloriesDetailDTO)"

    override fun fromJson(reader: JsonReader): CaloriesDetailDTO {
        // Starts with every bit set, meaning "use the default"; each key that is read clears its
        // own bit.
        var mask0 = -1
        var dayCaloriesInfo: CaloriesDayDTO? = null
        var weekCaloriesInfo: CaloriesDayDTO? = null
        var exerciseInfoList: MutableList<CaloriesExerciseDTO>? = null
        var activityInfoList: MutableList<CaloriesExerciseDTO>? = null
        var hourActivityInfoList: Any? = null
        var goal: Any? = null
        var goalArray: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    dayCaloriesInfo = caloriesDayDTOAdapter.fromJson(reader)
                    // A key present with a null value still clears its bit, so null is passed
                    // rather than the default, and a repeated key just overwrites the earlier
                    // value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    weekCaloriesInfo = caloriesDayDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    exerciseInfoList = exerciseListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    activityInfoList = exerciseListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    hourActivityInfoList = anyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    goal = anyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    goalArray = anyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        // Keys after the last one are not checked; endObject only closes the object the loop
        // consumed.
        reader.endObject()
        // All seven properties present: use the primary constructor.
        if (mask0 == 0xffffff80.toInt()) {
            return CaloriesDetailDTO(
                dayCaloriesInfo,
                weekCaloriesInfo,
                exerciseInfoList,
                activityInfoList,
                hourActivityInfoList,
                goal,
                goalArray,
            )
        } else {
            // Runs when some key was missing: with only dayCaloriesInfo and goal present, mask0 is
            // -1 with bits 0x1 and 0x20 cleared, giving 0xffffffde, so the other five take their
            // declared defaults. The parameter types mirror the seven properties plus the int mask
            // and marker, as Kotlin lays out that constructor.
            val localConstructor = this.constructorRef
            ?: CaloriesDetailDTO::class.java.getDeclaredConstructor(
                CaloriesDayDTO::class.java,
                CaloriesDayDTO::class.java,
                List::class.java,
                List::class.java,
                Any::class.java,
                Any::class.java,
                Any::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
            // The mask goes in unchanged, and the marker argument is always null.
            return localConstructor.newInstance(
                dayCaloriesInfo,
                weekCaloriesInfo,
                exerciseInfoList,
                activityInfoList,
                hourActivityInfoList,
                goal,
                goalArray,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: CaloriesDetailDTO?,
    ) {
        // A null top-level value is rejected here rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All seven names are written every time in this order, whatever keys were present when
        // the object was read.
        writer.name("dayCaloriesInfo")
        caloriesDayDTOAdapter.toJson(writer, value.dayCaloriesInfo)
        writer.name("weekCaloriesInfo")
        caloriesDayDTOAdapter.toJson(writer, value.weekCaloriesInfo)
        writer.name("exerciseInfoList")
        exerciseListAdapter.toJson(writer, value.exerciseInfoList)
        writer.name("activityInfoList")
        exerciseListAdapter.toJson(writer, value.activityInfoList)
        writer.name("hourActivityInfoList")
        anyAdapter.toJson(writer, value.hourActivityInfoList)
        writer.name("goal")
        anyAdapter.toJson(writer, value.goal)
        writer.name("goalArray")
        anyAdapter.toJson(writer, value.goalArray)
        writer.endObject()
    }
}
