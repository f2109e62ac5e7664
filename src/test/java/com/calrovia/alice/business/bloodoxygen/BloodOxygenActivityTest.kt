/*
 * Uploads one blood-oxygen reading and one day of stand data after sign-in. It then opens the
 * screen from Today's blood-oxygen card and waits for its range value.
 */
package com.calrovia.alice.business.bloodoxygen

import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.base.HealthScreens
import com.calrovia.alice.business.base.HealthScreens.text
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.upload.api.model.BloodOxygenDTO
import com.calrovia.alice.upload.api.model.BloodOxygenUploadDTO
import com.calrovia.alice.upload.api.model.StandUploadDTO
import com.calrovia.alice.utils.DateTimeUtils
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The blood-oxygen card opens its screen, which (as its code stands) shows the day's stand hours. */
@RunWith(RobolectricTestRunner::class)
class BloodOxygenActivityTest {
    @After
    fun leave() = HealthScreens.leave()

    @Test
    fun cardOpensTheScreenWithTheDaysStandHours() {
        // Records are placed relative to the local start of today, so they fall on the day Today
        // shows.
        val day = DateTimeUtils.startOfDay(System.currentTimeMillis())
        val today = HealthScreens.today {
            HealthScreens.upload(
                { uploadBloodOxygen(BloodOxygenUploadDTO("D1", mutableListOf(BloodOxygenDTO(day + 3_600_000L, 97, 94)))) },
                { uploadStandData(listOf(StandUploadDTO("D1", day + 12 * 3_600_000L, "0000000222".padEnd(24, '0')))) })
        }
        val screen = HealthScreens.open(today, TodayItem.BloodOxygen, BloodOxygenActivity::class.java)
        assertTrue(waitFor { text(screen, R.id.tv_range_value) == "3/12h" })
    }
}
