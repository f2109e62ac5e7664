package com.calrovia.alice.business.account.store

import kotlin.jvm.internal.Ref

// Transform passed to the account store update: replaces the user unit with the captured value.
internal fun userUnitUpdate(value: Ref.ObjectRef<String>): suspend (AccountStore) -> AccountStore = { store ->
  store.toBuilder().setUserUnit(value.element).build()
}
