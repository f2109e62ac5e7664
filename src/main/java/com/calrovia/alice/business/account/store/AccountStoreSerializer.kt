/*
 * Converts AccountStore to and from protobuf bytes for DataStore, using the default instance as
 * the initial value. Bytes that fail to parse are rethrown as CorruptionException, so DataStore
 * reports a corrupt file rather than a raw parse error.
 */
package com.calrovia.alice.business.account.store

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

object AccountStoreSerializer : Serializer<AccountStore> {
    override val defaultValue: AccountStore = AccountStore.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): AccountStore {
        try {
            return AccountStore.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: AccountStore, output: OutputStream) = t.writeTo(output)
}
