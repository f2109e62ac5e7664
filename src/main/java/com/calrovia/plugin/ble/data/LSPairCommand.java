package com.calrovia.plugin.ble.data;

/**
 * Steps of a pairing exchanged through LSDevicePairSetting.
 */
public enum LSPairCommand {
    PairRequest,
    DeviceIdRequest,
    RandomCodeConfirm,
    PairConfirm,
    UserConfirm,
    PairResults
}
