package com.calrovia.alice.business.account.store

import kotlin.jvm.internal.Ref

// Transform passed to the account store update: replaces the user target with the captured value.
internal fun userTargetUpdate(value: Ref.ObjectRef<String>): suspend (AccountStore) -> AccountStore = { store ->
  store.toBuilder().setUserTarget(value.element).build()
}
