/*
 * Returns a transform that copies an AccountStore with its sleep plan replaced by value.
 */
package com.calrovia.alice.business.account.store

internal fun sleepPlanUpdate(
    value: String,
): suspend (AccountStore) -> AccountStore = {
    it.toBuilder().setSleepPlan(value).build()
}
