/*
 * Sets the agree flag through updateData, returning the stored result.
 */
package com.calrovia.alice.business.account.store

suspend fun updateAgree(): AccountStore = AccountStoreRepository.store.updateData { setAgree(it) }
