package com.calrovia.alice.sdk

/**
 * Outcome of LSSDKHelper.pairDevice. Bound means the watch is already bound to another account.
 */
enum class LSPairStatus {
    Success, Fail, Cancel, Bound
}
