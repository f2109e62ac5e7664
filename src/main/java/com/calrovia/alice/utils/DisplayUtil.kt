package com.calrovia.alice.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

/**
 * Keeps the font scale at 1, so the system font size does not break fixed-size layouts.
 */
object DisplayUtil {

    @Suppress("DEPRECATION")
    fun getResources(context: Context, resources: Resources): Resources {
        if (resources.configuration.fontScale != 1f) {
            val config = Configuration(resources.configuration)
            config.fontScale = 1f
            resources.updateConfiguration(config, resources.displayMetrics)
        }
        return resources
    }

    fun attachBaseContext(context: Context): Context {
        val config = Configuration(context.resources.configuration)
        if (config.fontScale == 1f) return context
        config.fontScale = 1f
        return context.createConfigurationContext(config)
    }
}
