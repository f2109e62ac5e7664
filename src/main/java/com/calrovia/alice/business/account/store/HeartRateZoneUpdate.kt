/*
 * Returns a transform that copies an AccountStore with its heart-rate zone replaced by value.
 */
package com.calrovia.alice.business.account.store

internal fun heartRateZoneUpdate(
    value: String,
): suspend (AccountStore) -> AccountStore = {
    it.toBuilder().setHeartRateZone(value).build()
}
