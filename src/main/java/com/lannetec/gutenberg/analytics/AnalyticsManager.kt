/*
 * Broadcasts an Intent with a fixed action, carrying category, action and data as extras; data may
 * be null.
 */
package com.lannetec.gutenberg.analytics

import android.content.Context
import android.content.Intent

object AnalyticsManager {
    fun sendEvent(context: Context, category: String, action: String, data: String? = null) {
        val intent = Intent()
            .setAction("com.native.analytics.manager")
            .putExtra("category", category)
            .putExtra("action", action)
            .putExtra("data", data)
        context.sendBroadcast(intent)
    }
}
