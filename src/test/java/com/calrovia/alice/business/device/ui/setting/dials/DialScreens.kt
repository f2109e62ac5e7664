package com.calrovia.alice.business.device.ui.setting.dials

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.device.ui.setting.BoundWatch
import com.calrovia.alice.ui.dialog.TipsDialog
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/* The dials screen of a bound watch stand-in, reached from its card on Home, and the taps on it. */

/** The dials screen of a bound C1 watch once its slots and both lists are in; [setUp] changes the watch first. */
internal fun dials(mac: String, setUp: BoundWatch.() -> Unit = {}): Pair<BoundWatch, DialsTabActivity> {
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    val b = BoundWatch("LS460-B", mac).apply(setUp)
    val tabs = open(b.home, item(b.list.binding.rvDevice).findViewById(R.id.tv_dial), DialsTabActivity::class.java)
    assertTrue(waitFor { tabs.isRefreshLocalDial.value == true && tabs.isRefreshCloudDial.value == true })
    SignedIn.idle(300)
    return b to tabs
}

/** The item view at [position] of [list], scrolled into view. */
internal fun item(list: RecyclerView, position: Int = 0): View {
    list.scrollToPosition(position)
    SignedIn.idle(200)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Taps [view] (again while the app declines, e.g. during a sync) and opens the [screen] it starts from [from]. */
internal fun <T : Activity> open(from: Activity, view: View, screen: Class<T>): T {
    var intent: Intent? = null
    assertTrue(waitFor {
        view.performClick()
        SignedIn.idle(200)
        intent = generateSequence { shadowOf(from).nextStartedActivity }.lastOrNull { it.component?.className == screen.name }
        intent != null
    })
    return Robolectric.buildActivity(screen, intent).setup().get().also { SignedIn.idle(300) }
}

/** The first dial of the first category on the Recommend page. */
internal fun firstRecommended(tabs: DialsTabActivity) =
    item(item(tabs.page<DialsRecommendFragment>(0).binding.recyclerView).findViewById(R.id.recycler_item))

internal inline fun <reified T> DialsTabActivity.page(index: Int): T {
    binding.viewPager.currentItem = index
    SignedIn.idle(300)
    return supportFragmentManager.fragments.filterIsInstance<T>().first()
}

/** Installs from the operate screen and waits for it to call the dial current (or for [done]). */
internal fun install(op: DialsOperateActivity, done: () -> Boolean = { false }) {
    val button = op.findViewById<TextView>(R.id.btn_ok)
    button.performClick()
    assertTrue(waitFor { done() || button.text == op.getString(R.string.str_already_set_current_dial) })
}

/** The last dialog of type [T] still showing: Home may open its firmware dialog over it at any time. */
internal inline fun <reified T : Dialog> shown(): T? = ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }

internal fun failDialogShown() = shown<TipsDialog>()
    ?.findViewById<TextView>(R.id.tv_title)?.text == RuntimeEnvironment.getApplication().getString(R.string.str_dials_install_fail)
