package com.calrovia.alice.business.base

import android.app.Activity
import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.home.ui.HomeActivity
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

    private val homes = mutableListOf<HomeActivity>()

    /** Home of a new signed-in user whose uploads, made once signed in, are on the server before Today loads. */
    fun today(uploads: () -> Unit = {}): TodayFragment {
        val home = SignedIn.home { uploads() }.also { homes.add(it) }
        SignedIn.idle(300)
        return home.supportFragmentManager.fragments.filterIsInstance<TodayFragment>().first()
    }

    /**
     * Removes the fragments of the homes opened (Robolectric keeps a test's activities alive, and their
     * observers of the app-wide event bus would otherwise answer every later test's sync events).
     */
    fun leave() {
        homes.forEach { home -> home.supportFragmentManager.fragments.forEach { home.supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss() } }
        homes.clear()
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

    fun text(screen: Activity, id: Int): String = screen.findViewById<TextView>(id).text.toString()

    /** (x, y) of the entries of a bar chart's data set. */
    fun bars(screen: Activity, id: Int, set: Int = 0) = screen.findViewById<BarChart>(id).data.dataSets[set].let { s ->
        (0 until s.entryCount).map { s.getEntryForIndex(it).x.toInt() to s.getEntryForIndex(it).y.toInt() }
    }

    /** Stores a record the server can't read, so the user's queries of that kind fail with a server error. */
    fun corrupt(kind: String, record: JsonObject) = SignedIn.server.store().putRecord(uid, kind, "bad", "bad", record)
}
