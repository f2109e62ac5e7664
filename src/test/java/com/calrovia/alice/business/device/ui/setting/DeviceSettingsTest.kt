package com.calrovia.alice.business.device.ui.setting

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.idle
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.sdk.setting.model.SetMusicControl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device settings jobs, each from the device list of a bound, connected watch stand-in. */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingsTest {

    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 6000); idle(100)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun <T> stored(b: BoundWatch, cls: Class<T>): T? = runBlocking { DeviceRepository.findSetting(b.device.mac, cls) }

    /** Job 1: the hub lists the model's settings; the music switch is pushed and stored. */
    @Test
    fun hubListsTheModelsSettingsAndSwitchesMusic() {
        val b = BoundWatch("LS411-B", "B8:00:00:00:01:01")
        val settings = b.openSettings()
        val rows = rows(settings.findViewById(R.id.rv_list))
        val names = rows.mapNotNull { it.findViewById<TextView>(R.id.tv_name)?.text?.toString() }
        assertEquals(listOf("Workout modes", "Sedentary reminder", "Drink reminder", "Alarms", "Screen brightness",
            "Music control", "Time format", "Language", "Do not disturb", "Notifications"), names)

        val music = rows.first { it.findViewById<SwitchCompat>(R.id.button_switch) != null }.findViewById<SwitchCompat>(R.id.button_switch)
        music.isPressed = true
        music.performClick()
        assertTrue(waitFor { stored(b, SetMusicControl::class.java)?.enable == true })
        assertEquals(listOf(0x76, 1), b.watch.received.last { it.dataBytes[0].toInt() == 0x76 }.dataBytes.map { it.toInt() })
    }
}
