/*
 * Holds the Application, its application context and an app-wide coroutine scope; reading any
 * lateinit field before init throws UninitializedPropertyAccessException.
 */
package com.calrovia.alice.app

import android.app.Application
import android.content.Context

import kotlinx.coroutines.CoroutineScope

object AppHolder {
    lateinit var context: Context
    lateinit var application: Application
    lateinit var appScope: CoroutineScope

    fun init(context: Application, scope: CoroutineScope) {
        this.application = context
        this.context = context.applicationContext
        this.appScope = scope
    }

}
