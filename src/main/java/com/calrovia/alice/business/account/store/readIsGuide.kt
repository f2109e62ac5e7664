package com.calrovia.alice.business.account.store

import kotlinx.coroutines.flow.firstOrNull

/** 是否已走完引导 */
suspend fun readIsGuide(): Boolean =
    AccountStoreRepository.store.data.firstOrNull()?.isGuide ?: false
