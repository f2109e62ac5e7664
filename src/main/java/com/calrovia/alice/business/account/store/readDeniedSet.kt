package com.calrovia.alice.business.account.store

import kotlinx.coroutines.flow.first

/** 当前被拒标识集合（读取一次后得到） */
suspend fun readDeniedSet(): MutableSet<String> =
    AccountStoreRepository.store.data.first().deniedArrayList.toMutableSet()
