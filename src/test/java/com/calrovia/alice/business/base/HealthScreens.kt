package com.calrovia.alice.business.base

import android.app.Activity
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.SyncRefreshServerEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.business.today.ui.TodayFragment
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.upload.api.DataUploadApiRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.google.gson.JsonObject

/** The health screens as a signed-in user reaches them: data uploaded as the app uploads it, then Today's card or ring. */
object HealthScreens {
    val uid: Long get() = AccountStoreRepository.obtainUser()!!.id!!

    /** Sends uploads through the app's upload repository; each must succeed. */
    fun upload(vararg calls: suspend DataUploadApiRepository.() -> NetResultData<*>) = runBlocking {
        calls.forEach { assertTrue(DataUploadApiRepository.it().isSuccess()) }
    }

    /** Home of a new signed-in user; the uploads made once signed in show on Today after the sync's refresh. */
    fun today(uploads: () -> Unit = {}): TodayFragment {
        val home = SignedIn.home()
        uploads()
        LiveBus.post(SyncRefreshServerEvent())
        SignedIn.idle(300)
        return home.supportFragmentManager.fragments.filterIsInstance<TodayFragment>().first()
    }

    /** Taps the item's ring or card on Today and starts the screen it opens. */
    fun <T : Activity> open(today: TodayFragment, item: TodayItem, screen: Class<T>): T {
        when (item) {
            TodayItem.Exercise -> today.headerBinding.tvStep.performClick()
            TodayItem.BodyActivity -> today.headerBinding.tvExercise.performClick()
            TodayItem.Stand -> today.headerBinding.tvSand.performClick()
            else -> {
                assertTrue(waitFor { today.adapter.data.any { it.type == item && it.data != null } })
                val position = today.adapter.data.indexOfFirst { it.type == item } + today.adapter.headerLayoutCount
                today.binding.rvList.scrollToPosition(position)
                SignedIn.idle(200)
                today.binding.rvList.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            }
        }
        val intent = shadowOf(today.homeActivity).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Stores a record the server can't read, so the user's queries of that kind fail with a server error. */
    fun corrupt(kind: String, record: JsonObject) = SignedIn.server.store().putRecord(uid, kind, "bad", "bad", record)
}
