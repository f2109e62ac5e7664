/*
 * Sets the data-save tip flag to true through store.updateData and returns the updated store.
 */
package com.calrovia.alice.business.account.store

suspend fun AccountStoreRepository.updateDataSaveTip(): AccountStore {
    return store.updateData {
        it
            .toBuilder()
            .setIsDataSaveTip(true)
            .build()
    }
}
