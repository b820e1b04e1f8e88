/*
 * Holds three reader feature flags that initReader sets from strings; String.toBoolean turns a
 * flag on only for "true", in any letter case.
 */
package com.gallelio

object FolioBookReader {
    internal var goToPageEnabled: Boolean = false
    internal var tocPageNumberEnabled: Boolean = false
    internal var ttsSkipEnabled: Boolean = false

    fun initReader(goToPageEnabled: String, tocPageNumberEnabled: String, ttsSkipEnabled: String) {
        this.goToPageEnabled = goToPageEnabled.toBoolean()
        this.tocPageNumberEnabled = tocPageNumberEnabled.toBoolean()
        this.ttsSkipEnabled = ttsSkipEnabled.toBoolean()
    }
}
