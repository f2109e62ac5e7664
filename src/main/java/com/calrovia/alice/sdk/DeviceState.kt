package com.calrovia.alice.sdk

/**
 * Connection state of a bound device as the app shows it. Reset means the watch was reset and
 * must be paired again; Rebind means that pairing is running.
 */
enum class DeviceState {
    Connected, Connecting, Disconnect, Reset, Rebind
}
