/*
 * Replaces the denied list through store.updateData; clearing it first drops old entries, so an
 * empty list leaves it empty.
 */
package com.calrovia.alice.business.account.store

suspend fun AccountStoreRepository.updateDenied(array: List<String>): AccountStore {
    return store.updateData {
        it
            .toBuilder()
            .clearDeniedArray()
            .addAllDeniedArray(array)
            .build()
    }
}
