/*
 * Sets the guide flag to true through store.updateData and returns the updated store.
 */
package com.calrovia.alice.business.account.store

suspend fun AccountStoreRepository.updateGuide(): AccountStore {
    return store.updateData {
        it
            .toBuilder()
            .setIsGuide(true)
            .build()
    }
}
