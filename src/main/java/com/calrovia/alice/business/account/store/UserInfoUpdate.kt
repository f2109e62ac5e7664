/*
 * Returns a transform that copies an AccountStore with its user info replaced by value.
 */
package com.calrovia.alice.business.account.store

internal fun userInfoUpdate(
    value: String,
): suspend (AccountStore) -> AccountStore = {
    it.toBuilder().setUserInfo(value).build()
}
