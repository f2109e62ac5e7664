package com.calrovia.alice.business.device.ui.setting.dials

import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.bus.event.ATDialStyleEvent
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.model.DialSummary
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.model.PhotoWatchFaceReq
import com.calrovia.alice.business.device.ui.setting.BoundWatch
import com.calrovia.alice.business.device.viewmodel.DialManageViewModel
import com.calrovia.alice.ui.dialog.TipsDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the dial lists hold per model family, which slots may be replaced, and failed installs. */
@RunWith(RobolectricTestRunner::class)
class DialRulesTest {

    @After
    fun release() = BoundWatch.release()

    @Test
    fun eachModelFamilyListsItsOwnDialsAndReplaceableSlots() {
        SignedIn.user()
        /** What the dials screen lists for a watch of [model] holding [held] (slot to id): slot and id. */
        fun listed(model: String, vararg held: Pair<Int, String>): List<Pair<Int?, Int?>> {
            val vm = DialManageViewModel()
            val events = held.map { (slot, id) -> ATDialInfoEvent(slot, id, 0, "", "", 0, false, 0) }.toMutableList()
            vm.getLocalDial(DialSummary(model, "D-$model", ATDialStyleEvent(1, held.size, held.map { it.first }.toMutableList(), DialEventType.Update), events))
            assertTrue(waitFor { vm.typeDialsRes.value != null })
            return vm.typeDialsRes.value!!.map { it.index to it.firmwareWatchFaceId }
        }
        fun replaceable(model: String, slots: List<Int>): List<Int?> {
            DialCacheHandler.getInstance().addLocalDials(model, slots.map { DialsBean(firmwareWatchFaceId = it, index = it) })
            val vm = DialManageViewModel()
            vm.checkReplaceDials(model)
            assertTrue(waitFor { vm.replaceDials.value != null })
            return vm.replaceDials.value!!.map { it.index }
        }
        // C1 watches: catalogue (online and local) and the device's photo dials, only those on the watch.
        runBlocking { DeviceApiRepository.setPhotoWatchFace(PhotoWatchFaceReq("D-LS460-B", 3, """{"firmwareWatchFaceId":6663,"datePosition":2}""")) }
        assertEquals(listOf(1 to 2, 2 to 105, 3 to 6663), listed("LS460-B", 1 to "2", 2 to "105", 3 to "6663", 4 to "999").sortedBy { it.first })
        // Band 8 and 7: catalogue only, again only what the watch holds.
        assertEquals(listOf(1 to 301, 5 to 405), listed("LS411-B", 1 to "301", 5 to "405", 2 to "6662").sortedBy { it.first })
        // Band 6s: all its local dials and, in slot 8, the one it installed from the catalogue (kept on the server).
        DialManageViewModel().saveInstallDial(DialsBean(firmwareWatchFaceId = 705, uiName = "Classic 5", dialTypeOrder = 5), "D-LS410S-B", 8)
        assertTrue(waitFor { listed("LS410S-B").map { it.second } == listOf(601, 602, 603, 604, 605, 705) })
        assertEquals(8, listed("LS410S-B").last().first)

        assertEquals(listOf(2, 3, 4, 5), replaceable("LS460-B", listOf(1, 2, 3, 4, 5)))
        assertEquals(listOf(5), replaceable("LS411-B", listOf(1, 2, 3, 4, 5)))
        assertEquals(listOf(8), replaceable("LS410S-B", listOf(1, 2, 3, 4, 5, 8)))
    }

    @Test
    fun aFailedDownloadOrATransferCutPartWayLeavesTheWatchAsItWas() {
        val (b, tabs) = dials("D1:A1:00:00:06:01")
        val op = open(tabs, firstRecommended(tabs), DialsOperateActivity::class.java)
        val store = SignedIn.server.store()
        val file = store.file("dial-101.bin")
        store.removeFile("dial-101.bin")
        install(op) { failDialogShown() }
        shown<TipsDialog>()!!.dismiss()

        store.putFile("dial-101.bin", file.contentType, file.bytes)
        b.watch.files.dropAfterFrames = 3
        install(op) { failDialogShown() }
        assertEquals(listOf("1", "2", "3"), b.watch.files.ids())
        assertTrue(b.watch.files.accepted.isEmpty())
    }
}
