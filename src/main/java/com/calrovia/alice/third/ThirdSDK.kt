package com.calrovia.alice.third

import com.tencent.tauth.Tencent

/**
 * Third-party SDKs may only collect data once the user has agreed to the privacy policy.
 */
object ThirdSDK {

    fun init() {
        Tencent.setIsPermissionGranted(true)
    }
}
