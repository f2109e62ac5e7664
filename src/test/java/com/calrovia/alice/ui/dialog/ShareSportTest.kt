/*
 * Checks that an exercise record can be shared from its detail screen as a picture. It goes either
 * to a platform through the system chooser with an image file attached, or is saved with a success
 * toast. The test stores a finished run for the signed-in user, waits for the Today list to show
 * it, and opens SportDetailActivity with that record. The share dialog's grid is then clicked at
 * the position matching each ShareType. SignedIn.close() ends the session afterwards.
 */
package com.calrovia.alice.ui.dialog

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.sport.api.model.SportRecordDTO
import com.calrovia.alice.business.sport.model.ShareType
import com.calrovia.alice.business.sport.ui.SportDetailActivity
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.business.today.ui.TodayFragment
import com.calrovia.server.Store
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job 11: an exercise record shared as a picture card, to a platform through the share stand-in or saved. */
@RunWith(RobolectricTestRunner::class)
class ShareSportTest {

    @After
    fun close() = SignedIn.close()

    @Test
    fun theCardGoesToTheSystemShareSheetOrIsSaved() {
        // The run started an hour ago and lasted 30 minutes (1,800,000 ms), so it ended half an
        // hour ago.
        val start = System.currentTimeMillis() - 3_600_000
        // The record goes into the server's store under the user id the block receives, with id
        // run1.
        val home = SignedIn.home { user ->
            SignedIn.server.store().putRecord(user.id!!, Store.SPORT, "dev1", "run1", JsonObject().apply {
                addProperty("id", "run1"); addProperty("exerciseType", 1); addProperty("startTime", start)
                addProperty("endTime", start + 1_800_000); addProperty("exerciseTime", 1800); addProperty("distance", 5000)
                addProperty("calories", 320); addProperty("step", 6000); addProperty("userId", user.id!!)
            })
        }
        // Granted so that the picture can be saved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // As on a phone, the camera folder exists.
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs()
        val today = home.supportFragmentManager.fragments.filterIsInstance<TodayFragment>().first()
        assertTrue(waitFor { today.adapter.data.any { it.type == TodayItem.Sport && it.data != null } })
        // start() only queues the intent. buildActivity then creates the detail screen from it,
        // since Robolectric doesn't launch started activities itself.
        SportDetailActivity.start(home, today.adapter.data.first { it.type == TodayItem.Sport }.data as SportRecordDTO)
        val detail = Robolectric.buildActivity(SportDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The record's detail arrives from the server: its overview is shown.
        assertTrue(waitFor { detail.findViewById<View>(R.id.rv_data).visibility == View.VISIBLE })

        // Opens the share dialog and clicks the cell at the type's ordinal, so ShareType's order
        // has to match the order of the grid's items.
        fun share(type: ShareType) {
            detail.findViewById<View>(R.id.toolbar_right).performClick()
            SignedIn.idle(100)
            val grid = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
            // Scrolling first makes the cell exist as a view holder before the lookup; the !!
            // fails the test if it doesn't.
            grid.scrollToPosition(type.ordinal)
            SignedIn.idle(100)
            grid.findViewHolderForAdapterPosition(type.ordinal)!!.itemView.performClick()
        }
        share(ShareType.WeChat)
        // nextStartedActivity removes the intent from the queue, so each share is checked against
        // its own intent.
        val chooser = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION") val image = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // A non-empty file behind the stream's path shows that the card was drawn and written.
        assertTrue(File(image.path!!).length() > 0)

        share(ShareType.Save)
        assertEquals(detail.getString(R.string.str_save_picture_success), ShadowToast.getTextOfLatestToast())
    }
}
