/*
 * Keeps the one TipsDialog in use and the activity it belongs to, and clears them when that dialog
 * is dismissed or that activity is destroyed. showDialog builds the dialog, records its owner and
 * registers ownerCallbacks, which unregisters itself once the owner is gone.
 */
package com.calrovia.alice.ui.dialog

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Shows at most one TipsDialog at a time: a request while one is showing is dropped, so repeated
 * errors do not stack dialogs. Null arguments keep the dialog's defaults.
 */
object TipsDialogManager {

    private var dialog: TipsDialog? = null
    private var owner: Activity? = null

    private val ownerCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(activity: Activity) {
            // Destruction of other activities is ignored; the comparison is by identity, so only
            // the exact owner instance clears the state.
            if (activity !== owner) return
            dialog = null
            owner = null
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    fun showDialog(
        activity: Activity,
        title: String?,
        content: CharSequence?,
        leftText: String?,
        rightText: String?,
        leftClick: (() -> Unit)?,
        single: Boolean?,
        orange: Boolean?,
        rightDismiss: Boolean?,
        rightClick: (() -> Unit)?,
    ) {
        if (dialog?.isShowing == true || activity.isFinishing) return
        val builder = TipsDialog.Builder(activity)
        title?.let { builder.title(it) }
        content?.let { builder.content(it) }
        leftText?.let { builder.leftText(it) }
        // rightDismiss defaults to true and only takes effect when rightText is given, because it
        // is passed along with the right button text.
        rightText?.let { builder.rightText(it, rightDismiss ?: true) }
        leftClick?.let { builder.leftClick(it) }
        rightClick?.let { builder.rightClick(it) }
        builder.single(single ?: false)
        builder.enableOrange(orange ?: false)
        owner = activity
        // Unregistering first keeps ownerCallbacks registered at most once, however many dialogs
        // are shown.
        activity.application.unregisterActivityLifecycleCallbacks(ownerCallbacks)
        activity.application.registerActivityLifecycleCallbacks(ownerCallbacks)
        dialog = builder.create().apply {
            // Dismissal clears only dialog; owner and the lifecycle callbacks stay until the owner
            // is destroyed.
            setOnDismissListener { dialog = null }
            show()
        }
    }
}
