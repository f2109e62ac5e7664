package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.device.proto.crypto.DhKeyExchange;

import java.math.BigInteger;

/**
 * A Diffie-Hellman public value: the device's as received, or the phone's own with its key pair.
 */
public class BFDeviceKey extends IDeviceData {

    private BigInteger key;
    private DhKeyExchange blufiDH;

    public BFDeviceKey(BigInteger key) {
        this.key = key;
    }

    public BFDeviceKey(DhKeyExchange blufiDH) {
        this.blufiDH = blufiDH;
        this.key = blufiDH.getPublicKey().getY();
    }

    public DhKeyExchange getBlufiDH() {
        return blufiDH;
    }

    public BigInteger getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "BFDeviceKey{" + "key=" + key + '}';
    }
}
