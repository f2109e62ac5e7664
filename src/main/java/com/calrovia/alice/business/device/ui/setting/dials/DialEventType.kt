package com.calrovia.alice.business.device.ui.setting.dials

/**
 * Why an ATDialStyleEvent was posted: a dial was installed, the current dial was switched, or the
 * dial list was updated.
 */
enum class DialEventType {
    Install, Switch, Update
}
