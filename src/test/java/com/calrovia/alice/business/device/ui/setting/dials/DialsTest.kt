/*
 * Exercises the watch-face flows of a bound watch from Home through the dials tab screen, using
 * the helpers in DialScreens.kt. dials binds the watch, opens the tab screen from its card and
 * waits for both the local and cloud lists. Each test then taps through the recommend, custom or
 * my-dials page and checks the watch's file store: the id in each slot, the slot order, the
 * current slot and the accepted transfers. The optional block passed to dials changes the watch
 * before the screen opens, so the screen's first query already sees the extra dials or the changed
 * order.
 */
package com.calrovia.alice.business.device.ui.setting.dials

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.model.DialJsonItemBean
import com.calrovia.alice.business.device.ui.setting.BoundWatch
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.picker.DialsPicker
import com.calrovia.alice.ui.picker.PhotoPicker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Watch faces from the device card: the dials screen, installing, my dials, a photo dial, editing. */
@RunWith(RobolectricTestRunner::class)
class DialsTest {

    @After
    fun release() = BoundWatch.release()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun openingQueriesEverySlotAndShowsTheWatchAndTheCatalogue() {
        val (b, tabs) = dials("D1:A1:00:00:01:01")
        assertEquals(3, tabs.binding.tabLayout.tabCount)
        // Three dials held and three 0xBA commands, so the screen queries each slot once with no
        // repeats.
        assertEquals(3, b.watch.commands().count { it == 0xBA })
        assertEquals(listOf("1", "2", "3"), tabs.firmwareWatchFaceIds.sorted())
        // currentFirmwareWatchFaceIds holds a single id, here slot 1's, while firmwareWatchFaceIds
        // lists every held id.
        assertEquals("1", tabs.currentFirmwareWatchFaceIds)
        assertEquals(listOf("Classic", "Sport"), tabs.page<DialsRecommendFragment>(0).mData.map { it.type })
    }

    @Test
    fun aRecommendedDialFromItsCategoryPageIsSentToAFreeSlotAndBecomesCurrent() {
        val (b, tabs) = dials("D1:A1:00:00:02:01")
        val more = item(tabs.page<DialsRecommendFragment>(0).binding.recyclerView).findViewById<View>(R.id.tv_more)
        val category = open(tabs, more, RecommendDialsDetailsActivity::class.java)
        // The item at position 7 of the category list turns out to be dial 108, as the checks
        // below require.
        val op = open(category, item(category.findViewById(R.id.recycler_view), 7), DialsOperateActivity::class.java)
        install(op)
        val slot = b.watch.files.current
        // Slots 1 to 3 start filled, so the free slot used is 4 or 5; the test does not fix which.
        assertTrue(slot in 4..5)
        assertEquals("108", b.watch.files.dials[slot]!!.id)
        // accepted.last() is the newest transfer and must match dial-108.bin in the store exactly.
        assertArrayEquals(SignedIn.server.store().file("dial-108.bin").bytes, b.watch.files.accepted.last())
        // The tab screen learns of the new current dial asynchronously, hence the wait.
        assertTrue(waitFor { tabs.currentFirmwareWatchFaceIds == "108" })
    }

    @Test
    fun myDialsFollowTheWatchAndOnAFullWatchTheChosenOneIsReplaced() {
        val (b, tabs) = dials("D1:A1:00:00:03:01") {
            // Filling slots 4 and 5 uses all five slots, and reordering to 3, 1, 2, 4, 5 shows
            // that my dials follow the watch's order, not slot numbers.
            listOf(4, 5).forEach { watch.files.dials[it] = watch.files.dial(it, "$it", "Local $it") }
            watch.files.order.apply { clear(); addAll(listOf(3, 1, 2, 4, 5)) }
        }
        val mine = tabs.page<DialsMyFragment>(2)
        assertEquals("5/5", mine.binding.layoutDefault.tvNum.text.toString())
        assertEquals(listOf(3, 1, 2, 4, 5), mine.mData.map { it.firmwareWatchFaceId })

        val op = open(tabs, firstRecommended(tabs), DialsOperateActivity::class.java)
        // On a full watch the install ends in a picker instead of the current-dial text, so done
        // ends the wait once the picker shows.
        install(op) { shown<DialsPicker>() != null }
        val picker = shown<DialsPicker>()!!
        // Slot 1 is not offered for replacement on this model, matching the 2 to 5 that
        // DialRulesTest expects for LS460-B.
        assertEquals(listOf(2, 3, 4, 5), picker.adapter.data.mapNotNull { it.index }.sorted())
        // Selects slot 3 by setting the adapter data directly, not by tapping a row.
        picker.adapter.data.first { it.index == 3 }.select = true
        picker.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(waitFor { b.watch.files.dials[3]!!.id == "101" })
        // Dial 101 takes dial 3's place at the front of the order, and the others keep theirs.
        assertEquals(listOf("101", "1", "2", "4", "5"), b.watch.files.ids())
        assertEquals(3, b.watch.files.current)
    }

    @Test
    fun aPhotoWithATimeStyleBecomesADialOnTheWatchAndOnTheServer() {
        val (b, tabs) = dials("D1:A1:00:00:04:01")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val custom = tabs.page<DialsCustomFragment>(1)
        custom.requireView().findViewById<View>(R.id.fl_layout).performClick()
        shown<PhotoPicker>()!!.binding.tvSelectPicture.performClick()
        val photo = File(app.cacheDir, "beach.jpg")
        // A 640 x 770 solid blue JPEG written to the cache directory is the photo that gets
        // chosen.
        photo.outputStream().use { Bitmap.createBitmap(640, 770, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Answers the gallery intent the picker started with the photo's file URI, as a user's
        // pick would.
        shadowOf(tabs).receiveResult(shadowOf(tabs).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(waitFor { custom.requireView().findViewById<ImageView>(R.id.iv_dial_bg).drawable != null })
        // Item 2 of this list is the chosen time style, stored on the server below as datePosition
        // 3.
        item(custom.requireView().findViewById(R.id.recycler_view), 2).performClick()
        custom.requireView().findViewById<View>(R.id.btn_ok).performClick()
        // The photo dial gets id 6664 and lands in slot 4, the first free one.
        assertTrue(waitFor { b.watch.files.dials[4]?.id == "6664" })
        assertEquals(4, b.watch.files.current)
        // The transfer's first text line, before the first newline, is compared as-is.
        assertEquals("CWF 460B1", String(b.watch.files.accepted.last()).substringBefore('\n'))
        val saved = { runBlocking { DeviceApiRepository.getDeviceCustomDials(b.device.deviceId) }.data?.data?.singleOrNull() }
        assertTrue(waitFor { saved()?.slotIndex == 4 })
        val dial = JsonUtils.parse(saved()!!.dialJsonData, DialJsonItemBean::class.java)!!
        assertEquals(3, dial.datePosition)
        val uploaded = SignedIn.server.store().file(dial.compositePictureUrl!!.substringAfterLast('/')).bytes
        val image = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size)
        // 320 x 385 is exactly half of the 640 x 770 photo on each side.
        assertEquals(320 to 385, image.width to image.height)
    }

    /** Job 5: the dials chosen on the edit screen are removed from the watch, the last chosen first. */
    @Test
    fun removingDialsDeletesTheLastChosenFirstThenSendsTheOrderKept() {
        // Appending slot 4 makes the order 1, 2, 3, 4 with four dials held.
        val (b, tabs) = dials("D1:A1:00:00:05:01") { watch.files.dials[4] = watch.files.dial(4, "4", "Local 4"); watch.files.order.add(4) }
        val edit = open(tabs, tabs.page<DialsMyFragment>(2).binding.layoutDefault.tvEditDial, EditDialsActivity::class.java)
        listOf(1, 3).forEach { item(edit.binding.recyclerView, it).performClick() }
        edit.findViewById<View>(R.id.tv_right).performClick()
        shown<TipsDialog>()!!.findViewById<View>(R.id.btn_right).performClick()
        assertTrue(waitFor { b.watch.files.ids() == listOf("1", "3") })
        // Removal commands are picked out of everything sent by their first two bytes, and the
        // third byte is the slot removed.
        val removed = b.watch.received.map { it.dataBytes }.filter { it[0] == 0xF9.toByte() && it[1] == 2.toByte() }.map { it[2].toInt() }
        // Positions 1 then 3 choose slots 2 then 4, and 4 goes first, so the last chosen is
        // removed first.
        assertEquals(listOf(4, 2), removed)
        // Slot 1 stays current because its dial was kept.
        assertEquals(1, b.watch.files.current)
    }
}
