package com.calrovia.alice.business.account.store

import kotlinx.coroutines.flow.firstOrNull

/** 是否已同意 */
suspend fun readHasAgree(): Boolean =
    AccountStoreRepository.store.data.firstOrNull()?.isAgree ?: false
