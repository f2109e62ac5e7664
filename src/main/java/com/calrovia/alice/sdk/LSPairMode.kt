package com.calrovia.alice.sdk

/**
 * Pairing mode handed to the SDK in LSDeviceInfo.pairMode. In Auto (5) the SDK answers the
 * watch's random code itself; in Qrcode (4) the random code comes back through
 * LSPairCommand.RandomCodeConfirm and the app echoes it.
 */
enum class LSPairMode(val code: Int) {
    Auto(5),
    Qrcode(4)
}
