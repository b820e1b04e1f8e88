/*
 * WebView helpers that send page console messages to Timber debug logs and release a WebView.
 */
package com.gallelio.util.ext

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import timber.log.Timber

fun WebView.setDefaultWebChromeClient(screenName: String) {

    webChromeClient = object : WebChromeClient() {

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {

            "$screenName: ${consoleMessage.message()} at line ${consoleMessage.lineNumber()} of ${consoleMessage.sourceId()}".run {
                Timber.d(this)
            }

            // Returning true marks the message as handled.
            return true
        }
    }
}

fun WebView.release() {
    // A blank page is loaded first to stop the current one, and destroy comes last because the
    // view is unusable after it.
    loadUrl("about:blank")
    webChromeClient = null
    clearHistory()
    // Passing false clears only the in-memory cache, not disk files.
    clearCache(false)
    onPause()
    removeAllViews()
    destroy()
}
