package com.calrovia.alice.business.account.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore

/**
 * The delegate keeps one DataStore per file; two active instances on one file fail.
 */
val Context.accountStore : DataStore<AccountStore> by dataStore(
    fileName = "account_store.pb", serializer = AccountStoreSerializer
)
