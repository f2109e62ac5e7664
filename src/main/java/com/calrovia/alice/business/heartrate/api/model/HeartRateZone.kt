/*
 * Models a user's heart-rate zones as a maximum heart rate plus five HeartRateRange bands, read
 * from and written to capitalised JSON keys. The companion builds default bands as fixed fractions
 * of a maximum and estimates that maximum from the stored user's age.
 */
package com.calrovia.alice.business.heartrate.api.model

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.utils.DateTimeUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.math.roundToInt

/**
 * Every property defaults to null, so a JSON object that lacks any of these keys still yields a
 * zone.
 */
@JsonClass(generateAdapter = true)
data class HeartRateZone(
    @Json(name = "HrMaxVal")
    val hrMaxVal: Int? = null,
    @Json(name = "WarmUpInterval")
    val warmUpInterval: HeartRateRange? = null,
    @Json(name = "FatBurnInterval")
    val fatBurnInterval: HeartRateRange? = null,
    @Json(name = "AerobicInterval")
    val aerobicInterval: HeartRateRange? = null,
    @Json(name = "AnaerobicInterval")
    val anaerobicInterval: HeartRateRange? = null,
    @Json(name = "ExtremeInterval")
    val extremeInterval: HeartRateRange? = null
) {
    companion object {

        /**
         * 根据 hrMaxVal 计算得到对应区间的默认值
         */
        fun genDefault(hrMaxVal: Int): HeartRateZone {
            // Before rounding, each band spans 10% of hrMaxVal and ends one below the next band's
            // start. For hrMaxVal 190 this gives the bands 95–113, 114–132, 133–151, 152–170 and
            // 171–190.
            return HeartRateZone(
                hrMaxVal = hrMaxVal,
                warmUpInterval = HeartRateRange(
                    min = (hrMaxVal * 0.5).roundToInt(),
                    max = (hrMaxVal * 0.6 - 1).roundToInt()
                ),
                fatBurnInterval = HeartRateRange(
                    min = (hrMaxVal * 0.6).roundToInt(),
                    max = (hrMaxVal * 0.7 - 1).roundToInt()
                ),
                aerobicInterval = HeartRateRange(
                    min = (hrMaxVal * 0.7).roundToInt(),
                    max = (hrMaxVal * 0.8 - 1).roundToInt()
                ),
                anaerobicInterval = HeartRateRange(
                    min = (hrMaxVal * 0.8).roundToInt(),
                    max = (hrMaxVal * 0.9 - 1).roundToInt()
                ),
                extremeInterval = HeartRateRange(
                    min = (hrMaxVal * 0.9).roundToInt(),
                    max = hrMaxVal
                )
            )
        }

        /**
         * Maximum heart rate as 220 minus the user's age; age is taken as 30 when unknown.
         */
        val maxHR: Int get() {
            // The value is recomputed on every access instead of being cached, so it follows the
            // current stored user; with no user or no birthday it is 220 − 30 = 190.
            return 220 - (AccountStoreRepository.obtainUser()?.birthday?.let { DateTimeUtils.getAge(it.toLong()) } ?: 30)
        }
    }
}
