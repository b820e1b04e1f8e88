/*
 * Sends an event through AnalyticsManager.sendEvent under a fixed category with no data; the
 * companion also exposes two rotation action constants.
 */
package com.lannetec.gutenberg.analytics

import android.content.Context

class GutenbergReaderAnalyticsManager {
    fun sendReaderEvent(context: Context, action: String) {
        AnalyticsManager.sendEvent(context, ANALYTICS_CATEGORY, action)
    }

    companion object {
        private const val ANALYTICS_CATEGORY = "GTReader"
        const val ACTION_ROTATE_TO_PORTRAIT = "RotateToPortrait"
        const val ACTION_ROTATE_TO_LANDSCAPE = "RotateToLandscape"
    }
}
