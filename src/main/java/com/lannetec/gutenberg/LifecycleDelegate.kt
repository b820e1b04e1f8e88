/*
 * Lets callers ask whether the app is currently in the foreground.
 */
package com.lannetec.gutenberg

interface LifecycleDelegate {
    fun isAppForeground(): Boolean
}
