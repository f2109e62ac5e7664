/*
 * Listens for Bluetooth adapter, device and headset broadcasts and hands each handled action to a
 * method that reads the intent's extras and mostly logs what it found. register builds one filter
 * and attaches a new receiver to the application context, so each call adds another receiver that
 * logs every event again.
 */
package com.calrovia.alice.receiver

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.calrovia.alice.utils.LogUtils

class BluetoothReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action: String = intent.action ?: return
        when (action) {
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                LogUtils.d("搜索完成")
            }
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                handleBluetoothStateChange(context, intent)
            }
            BluetoothDevice.ACTION_FOUND -> {
                handleDeviceFound(intent)
            }
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                handleBound(intent)
            }
            // Only headset profile connection changes reach handleConnectStateChange;
            // BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED and the ACL actions registered
            // below have no branch here, so they fall through without effect.
            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                handleConnectStateChange(context, intent)
            }
        }
    }

    fun handleDeviceFound(intent: Intent) {
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        // Short.MIN_VALUE is the value returned when the broadcast carries no signal strength.
        val rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE)
        val state: Int = device!!.bondState
    }

    fun handleBound(intent: Intent) {
        val state =
            intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Int.MAX_VALUE)
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        LogUtils.d("配对回调 state=" + state + ", mac=" + device!!.address)
    }

    fun handleConnectStateChange(context: Context, intent: Intent) {
        val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)!!
        val currentState: Int =
            intent.getIntExtra(BluetoothProfile.EXTRA_STATE, Int.MIN_VALUE)
        // Any state outside the four profile constants logs nothing, including the Int.MIN_VALUE
        // returned when EXTRA_STATE is missing.
        when (currentState) {
            BluetoothProfile.STATE_CONNECTED -> LogUtils.d("state change:" + device.address + " -> connected")
            BluetoothProfile.STATE_CONNECTING -> LogUtils.d("state change:" + device.address + " -> connecting")
            BluetoothProfile.STATE_DISCONNECTED -> LogUtils.d("state change:" + device.address + " -> disconnect")
            BluetoothProfile.STATE_DISCONNECTING -> LogUtils.d("state change:" + device.address + " -> disconnecting")
        }
    }

    fun handleBluetoothStateChange(context: Context, intent: Intent) {
        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)
    }

    companion object {
        fun register(context: Context) {
            val filter = IntentFilter()
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            filter.addAction(BluetoothDevice.ACTION_FOUND)
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            // Registering on applicationContext ties the receiver to the application rather than
            // to whatever context the caller passed, so a short-lived activity or service does not
            // own it.
            context.applicationContext.registerReceiver(BluetoothReceiver(), filter)
        }
    }
}
