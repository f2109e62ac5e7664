/*
 * Application subclass that sets up process-wide singletons when the process starts.
 * AppHolder.init must run first, because AppStoreRepository reads AppHolder.context when it is
 * first touched, at the call-register check. After that come lifecycle tracking, the SDK, crash
 * handling and the system receivers. Phone-call registration depends on a stored flag, and
 * third-party SDK init on a stored user agreement.
 */
package com.calrovia.alice.app

import androidx.multidex.MultiDexApplication

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.receiver.TimeChangeReceiver
import com.calrovia.alice.receiver.VolumeReceiver
import com.calrovia.alice.service.NotificationListener
import com.calrovia.alice.sys.call.PhoneCallManager
import com.calrovia.alice.sys.call.SmsReceiver
import com.calrovia.alice.third.ThirdSDK
import com.calrovia.alice.utils.CrashHandler
import com.calrovia.alice.utils.FileLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class AppContext : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // SupervisorJob keeps one failing child coroutine from cancelling the whole app scope.
        AppHolder.init(this, CoroutineScope(SupervisorJob()))
        ForegroundCheck.init(this)
        LSSDKHelper.init(this)

        CrashHandler.init()
        FileLog.writeLog("app init start")

        // Yields false when the key was never stored, and the cast expects a Boolean value.
        val isReg = AppStoreRepository.getData("isCallRegister", false) as Boolean
        if (isReg) {
            PhoneCallManager.register(this, isReg)
        }
        SmsReceiver.register(this)
        TimeChangeReceiver.register(this)
        VolumeReceiver.register(this)
        NotificationListener.restart(this)
        val hasAgree = AccountStoreRepository.hasAgree()
        if (hasAgree) {
            ThirdSDK.init()
        }
    }
}
