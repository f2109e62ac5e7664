package com.calrovia.alice.business.account.store

import kotlinx.coroutines.flow.firstOrNull

/** isDataSaveTip 标记（无数据时为 false） */
suspend fun readIsDataSaveTip(): Boolean =
    AccountStoreRepository.store.data.firstOrNull()?.isDataSaveTip ?: false
