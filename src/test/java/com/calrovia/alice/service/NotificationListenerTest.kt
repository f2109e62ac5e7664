/*
 * Posts notifications straight into NotificationListener.onNotificationPosted and checks which
 * ones the bound simulated watch receives as messages. A second test checks judgePush on its own;
 * it decides from the device's stored message-reminder setting whether a type is pushed. Settings
 * are changed through DeviceRepository.updateSettings between posts, so the later posts follow the
 * new setting. FunctionTools.supportRemindType shows which types a model accepts.
 * BoundWatch.release runs after each test.
 */
package com.calrovia.alice.service

import android.app.Notification
import android.graphics.Typeface
import android.os.Process
import android.service.notification.StatusBarNotification
import android.text.SpannableString
import android.text.style.StyleSpan
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.TestServer
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.api.model.DeviceProtocol
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.ui.setting.BoundWatch
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.alice.sdk.setting.model.SetMessageRemind
import com.calrovia.alice.sdk.setting.model.SetMsgItem
import com.calrovia.plugin.ble.data.LSAppCategory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 4: app notifications reach the watch as the stored message-reminder settings and the model allow. */
@RunWith(RobolectricTestRunner::class)
class NotificationListenerTest {

    @After
    fun release() = BoundWatch.release()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Posts under pkg as both package and op package, with id 1, uid 10_001 and the current user,
     * on channel "chat".
     */
    private fun NotificationListener.post(pkg: String, title: CharSequence, text: String) {
        val notification = Notification.Builder(app, "chat").setContentTitle(title).setContentText(text).build()
        onNotificationPosted(StatusBarNotification(pkg, pkg, 1, null, 10_001, 0, notification, Process.myUserHandle(), null, 0L))
    }

    /**
     * enable switches reminders as a whole, and each pair switches one type on or off.
     */
    private fun remind(vararg items: Pair<MsgRemindType, Boolean>, enable: Boolean = true) =
        SetMessageRemind(enable, items.map { SetMsgItem(it.first, it.second) }.toMutableList())

    @Test
    fun appNotificationsReachTheWatchAsTheSettingsAllow() {
        TestServer.server
        val bound = BoundWatch("LS411-B", String.format("CC:33:00:00:%02X:01", (Math.random() * 200).toInt()))
        val received = bound.watch.messages.received
        // notification access is granted: the system binds the app's listener
        val listener = Robolectric.setupService(NotificationListener::class.java)

        // a styled title, as chat apps post it
        listener.post("com.tencent.mm", SpannableString("Bob").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 3, 0) }, "Lunch?")
        assertTrue(waitFor(10) { received.size == 1 })
        assertEquals(LSAppCategory.Wechat.value, received[0].category)
        // The bold span does not reach the watch, which gets the plain title "Bob" with its text
        // under the first package's category.
        assertEquals("Bob" to "Lunch?", received[0].title to received[0].content)

        // After this update the first package is switched off and the second on. Of the next two
        // posts only the second one reaches the watch, so the count becomes 2.
        runBlocking { DeviceRepository.updateSettings(bound.device.mac, listOf(remind(MsgRemindType.Wechat to false, MsgRemindType.QQ to true))) }
        listener.post("com.tencent.mm", "Bob", "Still there?")
        listener.post("com.tencent.mobileqq", "Carol", "Hi")
        assertTrue(waitFor(10) { received.size == 2 })
        listener.post("com.tencent.mobileqq", "Carol", "Hi") // the same again is dropped
        // The wait must time out without a third message, while the same sender with new text does
        // pass.
        assertFalse(waitFor(10) { received.size > 2 })
        listener.post("com.tencent.mobileqq", "Carol", "Bye")
        assertTrue(waitFor(10) { received.size == 3 })
        assertEquals(listOf("Hi", "Bye"), received.drop(1).map { it.content })
        assertEquals(LSAppCategory.QQ.value, received[1].category)
    }

    @Test
    fun theStoredSettingAndTheModelDecide() = runBlocking {
        fun device(mac: String, model: String) = DeviceEntity(mac, mac, model, 1, 0, true, 0, 1, null, null, model, "watch",
            null, null, null, null, true, "BLE", DeviceProtocol.A5)
        val band8 = device("CC:33:00:00:00:08", "LS411-B")
        // With nothing stored every type passes. With the whole switch off, even an enabled item
        // is refused. Otherwise an item passes only when it is listed and on, so a type without an
        // item is refused.
        assertTrue("nothing stored: all pass", NotificationListener.judgePush(band8, MsgRemindType.Other))
        DeviceRepository.updateSettings(band8.mac, listOf(remind(MsgRemindType.QQ to true, enable = false)))
        assertFalse("switched off as a whole", NotificationListener.judgePush(band8, MsgRemindType.QQ))
        DeviceRepository.updateSettings(band8.mac, listOf(remind(MsgRemindType.QQ to true, MsgRemindType.Line to false)))
        assertTrue(NotificationListener.judgePush(band8, MsgRemindType.QQ))
        assertFalse(NotificationListener.judgePush(band8, MsgRemindType.Line))
        assertFalse("a type without an item", NotificationListener.judgePush(band8, MsgRemindType.Gmail))
        // the Band 6s has no Alipay reminder, so its notifications count as Other there
        assertTrue(MsgRemindType.Zhifubao in FunctionTools.supportRemindType(band8))
        assertFalse(MsgRemindType.Zhifubao in FunctionTools.supportRemindType(device("CC:33:00:00:00:06", "LS410S-B")))
    }
}
