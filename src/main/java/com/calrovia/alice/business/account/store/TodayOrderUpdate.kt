/*
 * Returns a transform that replaces today's order list; clearing it first keeps new entries from
 * being appended to old ones.
 */
package com.calrovia.alice.business.account.store

internal fun todayOrderUpdate(
    array: List<Int>,
): suspend (AccountStore) -> AccountStore = {
    it.toBuilder().clearTodayOrder().addAllTodayOrder(array).build()
}
