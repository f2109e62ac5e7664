/*
 * Receives the result of one watch face packing attempt.
 */
package com.calrovia.alice.sdk.watchface

interface WatchFacePickListener {

    fun onCallBackListener(result: WatchFaceResult)
}
