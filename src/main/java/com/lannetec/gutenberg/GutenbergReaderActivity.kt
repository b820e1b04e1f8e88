/*
 * Reader screen that sends rotation analytics and starts LannetecManager services on its first
 * resume. The started flag belongs to each activity instance, so later resumes of the same
 * instance skip the start. A newly created instance posts the start again.
 */
package com.lannetec.gutenberg

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import com.lannetec.gutenberg.analytics.GutenbergReaderAnalyticsManager
import com.talmelin.lannetec.LannetecManager
import com.talmelin.core.ui.reader.ReaderActivity

class GutenbergReaderActivity : ReaderActivity() {

    private var started: Boolean = false
    private val handler = Handler(Looper.getMainLooper())

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than landscape, including an undefined one, is reported as
        // RotateToPortrait.
        GutenbergReaderAnalyticsManager().sendReaderEvent(this, if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) "RotateToLandscape" else
            "RotateToPortrait")
    }

    override fun onResume() {
        super.onResume()
        startServices()
    }

    private fun startServices() {
        if (!started) {
            started = true
            // Start the services once, posted to the main looper
            handler.post {
                LannetecManager.startServices(applicationContext)
            }
        }
    }
}
