/*
 * Checks that phone calls and SMS reach a bound watch as messages titled with the contact's name,
 * and that the watch's mute command silences the ringer. It also checks that nothing is sent once
 * the watch's link is gone. A ContentProvider registered under the contacts authority answers
 * contact lookups, the TelephonyManager shadow drives call states, and SMS arrive as broadcasts
 * carrying PDUs built by pdu(). connected() must run first: it grants permissions and stores the
 * reminder switch before restarting the app, so the restarted app sees both. The main test reads
 * the watch's messages by index, so each step must add exactly one message.
 */
package com.calrovia.alice.sys.call

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.media.AudioManager
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.TestServer
import com.calrovia.alice.app.AppStoreRepository
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.ui.setting.BoundWatch
import com.calrovia.alice.business.device.ui.setting.more.MessageRemindFragment
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.alice.sdk.setting.model.SetMessageRemind
import com.calrovia.alice.sdk.setting.model.SetMsgItem
import com.calrovia.alice.utils.PermissionUtils
import com.calrovia.plugin.ble.data.LSAppCategory
import com.calrovia.plugin.ble.data.LSPhoneCallState
import com.calrovia.plugin.ble.data.tracker.ATControlCmd
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream

/** Job 3: the phone's calls reach the watch with the caller's name, and the watch answers them. */
@RunWith(RobolectricTestRunner::class)
class CallForwardTest {

    @After
    fun release() = BoundWatch.release()

    /** The phone's contacts: Alice Example with one number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        // Returns the same two rows for any query, both under raw contact 7, and every other
        // requested column is null. The name goes into the column Phone.NUMBER names, which in
        // ContactsContract is the same data1 column StructuredName.DISPLAY_NAME uses.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply {
                // Needs a non-null projection; a query without one throws here.
                fun row(mime: String, data1: String) = addRow(projection!!.map {
                    when (it) { ContactsContract.Data.RAW_CONTACT_ID -> 7; ContactsContract.Data.MIMETYPE -> mime; Phone.NUMBER -> data1; else -> null }
                })
                row(StructuredName.CONTENT_ITEM_TYPE, "Alice Example")
                // The number is stored formatted, unlike the ringing number 15550100100, so the
                // name assertions need the app to match the two by their digits.
                row(Phone.CONTENT_ITEM_TYPE, "+1 (555) 010-0100")
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Drives the shadowed TelephonyManager; number stays null for states that have no caller.
     */
    private fun phoneState(state: Int, number: String? = null) =
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(state, number)

    /** A 3GPP SMS-DELIVER PDU from [from] (national number) with [text] in UCS-2. */
    private fun pdu(from: String, text: String) = ByteArrayOutputStream().apply {
        // Starts the PDU; the third byte is the sender's digit count, 11 for 15550100100.
        write(byteArrayOf(0, 0x04, from.length.toByte(), 0x81.toByte()))
        // Digits are packed as semi-octets: an odd count is padded with F and each pair is
        // swapped. For example 15550100100 becomes 15550100100F, written as the bytes 0x51, 0x55,
        // 0x10, 0x00, 0x01 and 0xF0.
        from.padEnd(from.length + from.length % 2, 'F').chunked(2).forEach { write("${it[1]}${it[0]}".toInt(16)) }
        write(byteArrayOf(0, 0x08, 0x42, 0x10, 0x51, 0x01, 0x03, 0, 0))
        // The length byte counts bytes, not characters: "See you at 8" is 12 characters, which is
        // 24 UCS-2 bytes, so 24 is written. write(Int) keeps only the low byte, so a text must
        // stay within 255 bytes.
        text.toByteArray(Charsets.UTF_16BE).let { write(it.size); write(it) }
    }.toByteArray()

    /**
     * The app starts on a phone where it may read calls, contacts and SMS and the user turned call
     * reminders on earlier; then the user's watch connects.
     */
    private fun connected(): BoundWatch {
        TestServer.server
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        // Granted before the app.onCreate() below, so the restarted app already holds the call and
        // SMS permissions.
        shadowOf(app).grantPermissions(*(PermissionUtils.getCallPermissions() + PermissionUtils.getSmsPermissions()).toTypedArray())
        // Stored before the restart, so the app reads the switch as already on.
        AppStoreRepository.putData("isCallRegister", true)
        app.onCreate() // the app starts again, now with these permissions and the stored switch
        // A random fifth address byte (00 to C7) gives tests different addresses in most runs.
        return BoundWatch("LS411-B", String.format("CA:11:00:00:%02X:01", (Math.random() * 200).toInt()))
    }

    @Test
    fun callsAndSmsReachTheWatchWithTheContactsNameAndTheWatchMutesTheCall() {
        val bound = connected()
        val messages = bound.watch.messages.received
        // The first message is expected to be an incoming call, titled with the contact's name and
        // in ringing state.
        phoneState(TelephonyManager.CALL_STATE_RINGING, "15550100100")
        assertTrue(waitFor(10) { messages.isNotEmpty() })
        assertEquals(LSAppCategory.IncomingCall.value, messages[0].category)
        assertEquals("Alice Example", messages[0].title)
        assertEquals(LSPhoneCallState.Ringing.value, messages[0].callState)

        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A ring volume of 5 makes the mute visible as a drop to 0.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        bound.watch.sendControl(ATControlCmd.Mute)
        assertTrue(waitFor(5) { audio.getStreamVolume(AudioManager.STREAM_RING) == 0 })
        // Going idle sends a second message whose call state is no longer ringing.
        phoneState(TelephonyManager.CALL_STATE_IDLE)
        assertTrue(waitFor(10) { messages.size == 2 })
        assertTrue(messages[1].callState != LSPhoneCallState.Ringing.value)

        // The third message is the SMS, its sender matched to the same contact.
        app.sendBroadcast(Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", arrayOf<Any>(pdu("15550100100", "See you at 8"))))
        assertTrue(waitFor(10) { messages.size == 3 })
        assertEquals(listOf(LSAppCategory.Sms.value, "Alice Example", "See you at 8"), messages[2].let { listOf(it.category, it.title, it.content) })

        // a number that is not in the contacts is shown as it is
        phoneState(TelephonyManager.CALL_STATE_RINGING, "+44 20 7946 0000")
        // The fourth message is titled with the raw number.
        assertTrue(waitFor(10) { messages.size == 4 })
        assertEquals("+44 20 7946 0000", messages[3].title)

        // The user, with SMS reminders on, opens the Notifications screen: the next SMS still reaches the watch once.
        runBlocking { DeviceRepository.saveSetting(bound.device.mac, SetMessageRemind(true, mutableListOf(SetMsgItem(MsgRemindType.SMS, true)))) }
        // With SMS reminders saved as on, the Notifications screen is opened before the next SMS.
        // The checks after it make sure that screen doesn't cause the SMS to reach the watch
        // twice.
        val settings = bound.openSettings()
        // A fixed 1080 by 6000 layout lays out every row, so the row named Notifications exists as
        // a child and can be clicked.
        val list = settings.findViewById<RecyclerView>(R.id.rv_list).apply { measure(0, 0); layout(0, 0, 1080, 6000) }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_name)?.text == "Notifications" }.performClick()
        // Waits until the reminder fragment's list has its items, so the screen has loaded before
        // the SMS arrives.
        assertTrue(waitFor { settings.supportFragmentManager.fragments.filterIsInstance<MessageRemindFragment>().firstOrNull()?.let { (it.binding.rvList.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() } == true })
        app.sendBroadcast(Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", arrayOf<Any>(pdu("15550100100", "On my way"))))
        assertTrue(waitFor(10) { messages.size >= 5 })
        // Three quiet seconds with no sixth message show that the SMS arrived once.
        assertFalse(waitFor(3) { messages.size > 5 })
        assertEquals("On my way", messages[4].content)
    }

    @Test
    fun nothingReachesAWatchThatIsGone() {
        val bound = connected()
        bound.watch.dropLink()
        // Waiting until the SDK reports the watch as gone keeps the ring from racing the dropped
        // link.
        assertTrue(waitFor(10) { !LSSDKHelper.isConnected(bound.device) })
        phoneState(TelephonyManager.CALL_STATE_RINGING, "15550100100")
        assertFalse(waitFor(10) { bound.watch.messages.received.isNotEmpty() })
    }
}
