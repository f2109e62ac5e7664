/*
 * Copies the store with a new access token; null becomes empty.
 */
package com.calrovia.alice.business.account.store

fun applyAccessToken(store: AccountStore, token: String?): AccountStore {
    return store.toBuilder().setAccessToken(token.orEmpty()).build()
}
