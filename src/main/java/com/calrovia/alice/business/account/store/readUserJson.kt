package com.calrovia.alice.business.account.store

import kotlinx.coroutines.flow.firstOrNull

/** UserInfo 的 JSON 串 */
suspend fun readUserJson(): String? =
    AccountStoreRepository.store.data.firstOrNull()?.userInfo
