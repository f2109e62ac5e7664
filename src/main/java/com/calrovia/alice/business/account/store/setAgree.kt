/*
 * Returns a store copy with the agree flag set true.
 */
package com.calrovia.alice.business.account.store

fun setAgree(store: AccountStore): AccountStore {
    return store.toBuilder().setIsAgree(true).build()
}
