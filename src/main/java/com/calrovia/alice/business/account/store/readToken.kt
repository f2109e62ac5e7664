/*
 * Reads the store's first emission; null if the flow emits nothing.
 */
package com.calrovia.alice.business.account.store

import kotlinx.coroutines.flow.firstOrNull

/** 当前 accessToken（无数据时为 null） */
suspend fun readToken(): String? {
    return AccountStoreRepository.store.data.firstOrNull()?.accessToken
}
