/*
 * Drives the Today tab of a signed-in or guest home screen under Robolectric and checks what it
 * shows and where its taps lead. Each test gets a home screen from SignedIn, picks the
 * TodayFragment out of its fragments, and polls with waitFor until asynchronous loads settle
 * before asserting. Data reaches the screen either by uploading through DataUploadApiRepository or
 * by seeding the store of SignedIn.server. Results are read back from that store, from the
 * fragment's adapter and bindings, or from the intents the home started.
 */
package com.calrovia.alice.business.today.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.heartrate.ui.HeartRateActivity
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.home.ui.MigrationDialog
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.business.today.model.TodayTipType
import com.calrovia.alice.business.user.ui.apprelated.BackgroundRunSetActivity
import com.calrovia.alice.business.user.ui.apprelated.DataShareActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.widget.CircleProgressView
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.HRUploadDTO
import com.calrovia.alice.upload.api.model.StepUploadDTO
import com.calrovia.server.Store
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 2-4: the Today dashboard with its rings and cards, the card order, the tips and the history migration. */
@RunWith(RobolectricTestRunner::class)
class TodayTest {

    /**
     * SignedIn.close runs after every test, whether it passed or failed.
     */
    @After
    fun close() = SignedIn.close()

    /**
     * first() throws if the home has no TodayFragment attached, so the test fails at that point
     * instead of asserting on a missing screen.
     */
    private fun today(home: HomeActivity) = home.supportFragmentManager.fragments.filterIsInstance<TodayFragment>().first()

    /**
     * Reads the ring's private "progress" float by reflection, because the check needs the value
     * the animation actually reached; if that field is renamed, the lookup throws
     * NoSuchFieldException.
     */
    private fun progress(ring: CircleProgressView) =
        CircleProgressView::class.java.getDeclaredField("progress").apply { isAccessible = true }.getFloat(ring)

    /**
     * The card types in adapter order, compared against the expected order after a drag.
     */
    private fun cardOrder(fragment: TodayFragment) = fragment.adapter.data.map { it.type }

    @Test
    fun dashboardShowsUploadedDataAfterPullToRefreshAndOpensDetail() {
        val home = SignedIn.home()
        val fragment = today(home)
        // A new user: empty rings and "no data" cards.
        assertTrue(waitFor { fragment.adapter.data.size == 6 && fragment.adapter.data.all { it.isNothing } })
        // With nothing uploaded, the header reads 0 steps against the 6000 target.
        assertEquals("0 / 6000 steps", fragment.headerBinding.tvStepTarget.text.toString())

        // A single timestamp serves both uploads; the heart-rate record is then placed 600_000 ms
        // (ten minutes) earlier, so it is already in the past when the card reads it.
        val now = System.currentTimeMillis()
        // As the app uploads what the watch synced.
        runBlocking {
            // The upload calls suspend, so they run under runBlocking, and isSuccess confirms the
            // server accepted them before the refresh reads them back.
            assertTrue(DataUploadApiRepository.uploadStepHour(listOf(StepUploadDTO("D1", 4321, 180f, 3000, now))).isSuccess)
            assertTrue(DataUploadApiRepository.uploadHeartRate(listOf(HRUploadDTO("D1", 2, "484c", now - 600_000))).isSuccess)
        }
        // autoRefresh takes the same pull-to-refresh path a user would, so the fragment reloads
        // from the server.
        fragment.binding.refreshLayout.autoRefresh()
        // The test waits for both the new step text and the end of refreshing, so later reads see
        // the finished reload.
        assertTrue(waitFor { fragment.headerBinding.tvStepTarget.text.startsWith("4321 / 6000") && !fragment.binding.refreshLayout.isRefreshing })
        // The step ring shows 4321 / 6000 once its animation has run, though the new card list re-attached the header.
        SignedIn.idle(1500)
        // 4321 / 6000 = 0.72, so the ring's progress ends at 72 on a 0–100 scale; the 0.5
        // tolerance absorbs float rounding in the animation.
        assertEquals(72f, progress(fragment.headerBinding.cpStep), 0.5f)
        val heart = fragment.adapter.data.indexOfFirst { it.type == TodayItem.Heartrate }
        assertTrue(fragment.adapter.data[heart].data != null && fragment.adapter.data.none { it.isNothing })

        // The adapter position is heart + 1 because the header sits at position 0, which shifts
        // data index i to position i + 1.
        fragment.binding.rvList.findViewHolderForAdapterPosition(heart + 1)!!.itemView.performClick()
        // nextStartedActivity pops the latest intent the home started, as recorded by its
        // Robolectric shadow.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(HeartRateActivity::class.java.name, intent.component!!.className)
        // The detail screen must receive the card's measureTime under "key_query_time"; if that
        // extra is missing, the default of 0 makes this check fail.
        assertEquals(fragment.adapter.data[heart].measureTime, intent.getLongExtra("key_query_time", 0))
    }

    @Test
    fun guestSeesSampleRingsAndIsAskedToLogInInsteadOfDetails() {
        val home = SignedIn.guestHome()
        val fragment = today(home)
        // A guest sees sample figures without signing in: 1500 steps and six cards.
        assertEquals("1500 / 6000 steps", fragment.headerBinding.tvStepTarget.text.toString())
        assertEquals(6, fragment.adapter.data.size)
        // When a guest taps the step count, a TipsDialog appears instead of the detail screen, so
        // no activity is started.
        fragment.headerBinding.tvStep.performClick()
        assertTrue((ShadowDialog.getLatestDialog() as TipsDialog).isShowing)
        assertNull(shadowOf(home).nextStartedActivity)
    }

    /** Opens the card editor from Today's footer and drags Calories below Sleep. */
    private fun dragCalories(home: HomeActivity): Pair<Intent, EditCardActivity> {
        val fragment = today(home)
        // The test waits for all six cards so the editor receives the full list.
        assertTrue(waitFor { fragment.adapter.data.size == 6 })
        fragment.footerBinding.tvEdit.performClick()
        // The editor is started for a result; its captured intent is used to build a real
        // EditCardActivity, because Robolectric records the launch but does not run it.
        val started = shadowOf(home).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(EditCardActivity::class.java, started.intent).setup().get()
        val list = edit.findViewById<RecyclerView>(R.id.rv_list)
        val module = (list.adapter as EditCardAdapter).draggableModule
        // The drag goes through the adapter's draggable module: start at 0, move 0→1, then 1→2,
        // end at 2. Each move uses the holder now holding the dragged card, so the first card,
        // Calories, ends third.
        module.onItemDragStart(list.findViewHolderForAdapterPosition(0)!!)
        module.onItemDragMoving(list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        module.onItemDragMoving(list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(2)!!)
        module.onItemDragEnd(list.findViewHolderForAdapterPosition(2)!!)
        // The start intent is returned along with the editor so the caller can deliver the
        // editor's result back to home for the same request.
        return started.intent to edit
    }

    @Test
    fun draggingACardSavesTheOrderOnTheServerAndInTheStore() {
        val home = SignedIn.home()
        val fragment = today(home)
        val (started, edit) = dragCalories(home)
        // This is the order after the drag: Calories has moved from first to third, and the other
        // five keep their relative order.
        val order = listOf(TodayItem.Heartrate, TodayItem.Sleep, TodayItem.Calories, TodayItem.Sport, TodayItem.BloodOxygen, TodayItem.Temperature)
        // The local copy in AccountStoreRepository is polled because saving happens
        // asynchronously.
        assertTrue(waitFor { runBlocking { AccountStoreRepository.todayOrder() } == order })
        // The server keeps a longer list: "Exercise" before the six Today cards' valueNames and
        // "BodyActivity" and "Stand" after them.
        assertEquals(listOf("Exercise") + order.map { it.valueName } + listOf("BodyActivity", "Stand"),
            SignedIn.server.store().todayOrder(AccountStoreRepository.obtainUser()!!.id!!))

        // Finishing the editor must leave RESULT_OK, which is then handed to home by hand; only
        // after that does the fragment reorder its cards.
        edit.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, Intent())
        assertTrue(waitFor { cardOrder(fragment) == order })
    }

    @Test
    fun aFailedOrderSaveShowsTheServersMessage() {
        val home = SignedIn.home()
        // The uid is kept so the server record can be looked up after the failed save.
        val uid = AccountStoreRepository.obtainUser()!!.id!!
        // Ending this token's session on the server makes the order save fail; the toast must
        // carry the server's message, and the server must hold no order for the user.
        SignedIn.server.store().endSession(AccountStoreRepository.token)
        dragCalories(home)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Login expired, please log in again", ShadowToast.getTextOfLatestToast())
        assertNull(SignedIn.server.store().todayOrder(uid))
    }

    @Test
    fun tipsFollowWeChatThenBackgroundRunAndEachOpensItsPage() {
        val home = SignedIn.home()
        val fragment = today(home)
        // For a newly signed-in user, the first top tip is FollowWeChat, and tapping its text
        // opens DataShareActivity.
        assertTrue(waitFor { fragment.topTips == TodayTipType.FollowWeChat })
        assertEquals(View.VISIBLE, fragment.headerBinding.lyTipsTop.visibility)
        fragment.headerBinding.tvTips.performClick()
        assertEquals(DataShareActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Closing the tip opens a TipsDialog; after btn_right is pressed, the next tip,
        // RunBackground, is shown and opens BackgroundRunSetActivity.
        fragment.headerBinding.ivClose.performClick()
        (ShadowDialog.getLatestDialog() as TipsDialog).findViewById<View>(R.id.btn_right).performClick()
        assertTrue(waitFor { fragment.topTips == TodayTipType.RunBackground })
        fragment.headerBinding.tvTips.performClick()
        assertEquals(BackgroundRunSetActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun historyOnTheFormerServiceOpensTheMigrationDialogAndSyncMovesIt() {
        // 86_400_000 ms is one day, so the legacy record is dated yesterday.
        val day = System.currentTimeMillis() - 86_400_000L
        // The seeding block stores a "legacyHistory" setting for the user on the server: one
        // STEP_DAY record of 8000 steps from device "old".
        val home = SignedIn.home { user ->
            SignedIn.server.store().putSetting(user.id!!, "legacyHistory",
                """[{"kind":"${Store.STEP_DAY}","deviceId":"old","measurementTime":$day,"step":8000}]""")
        }
        val fragment = today(home)
        assertTrue(waitFor { ShadowDialog.getLatestDialog() is MigrationDialog })
        // While the migration dialog is pending, Migration is the top tip.
        assertEquals(TodayTipType.Migration, fragment.topTips)
        val dialog = ShadowDialog.getLatestDialog() as MigrationDialog
        // Syncing needs the agreement ticked.
        dialog.binding.btnSyncNow.performClick()
        // Without the privacy box ticked, tapping sync only shows the tips_agree_protocol toast
        // and leaves the dialog open.
        assertEquals(home.getString(R.string.tips_agree_protocol), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        dialog.binding.cbPrivacy.isChecked = true
        // Once the box is ticked, sync closes the dialog and the top tip moves on to FollowWeChat.
        dialog.binding.btnSyncNow.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(waitFor { fragment.topTips == TodayTipType.FollowWeChat })
        // Exactly one STEP_DAY record is now on the server for the user: the migrated one.
        assertEquals(1, SignedIn.server.store().records(AccountStoreRepository.obtainUser()!!.id!!, Store.STEP_DAY).size)
    }
}
