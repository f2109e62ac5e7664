package com.calrovia.alice.business.today.ui

import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.heartrate.ui.HeartRateActivity
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.server.Store
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 2-4: the Today dashboard, its card order and its tips. */
@RunWith(RobolectricTestRunner::class)
class TodayTest {

    private fun today(home: HomeActivity) = home.supportFragmentManager.fragments.filterIsInstance<TodayFragment>().first()

    private fun upload(uid: Long, kind: String, vararg kv: Any) {
        val rec = JsonObject()
        for (i in kv.indices step 2) (kv[i + 1] as? Number)?.let { rec.addProperty(kv[i] as String, it) } ?: rec.addProperty(kv[i] as String, kv[i + 1].toString())
        SignedIn.server.store().putRecord(uid, kind, "dev1", kv[1].toString(), rec)
    }

    @Test
    fun dashboardShowsUploadedDataRefreshesAndOpensDetail() {
        val home = SignedIn.home()
        val uid = AccountStoreRepository.obtainUser()!!.id!!
        val now = System.currentTimeMillis()
        upload(uid, Store.STEP_HOUR, "measurementTime", now, "step", 4321)
        upload(uid, Store.HEART_RATE, "measurementDate", now - 600_000, "heartRates", "484C")
        val fragment = today(home)
        assertTrue(waitFor { fragment.headerBinding.tvStepTarget.text.startsWith("4321 / 6000") })
        val heart = fragment.adapter.data.indexOfFirst { it.type == TodayItem.Heartrate }
        assertTrue(waitFor { fragment.adapter.data[heart].data != null && !fragment.adapter.data[heart].isNothing })

        upload(uid, Store.STEP_HOUR, "measurementTime", now, "step", 5000)
        fragment.binding.refreshLayout.autoRefresh()
        assertTrue(waitFor { fragment.headerBinding.tvStepTarget.text.startsWith("5000 / 6000") && !fragment.binding.refreshLayout.isRefreshing })

        fragment.binding.rvList.findViewHolderForAdapterPosition(heart + 1)!!.itemView.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(HeartRateActivity::class.java.name, intent.component!!.className)
        assertEquals(fragment.adapter.data[heart].measureTime, intent.getLongExtra("key_query_time", 0))
    }
}
