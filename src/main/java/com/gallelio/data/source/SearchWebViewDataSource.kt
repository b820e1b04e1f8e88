/*
 * Contract for a WebView-run search: set page-finished callback, search chapter JSON, then
 * release.
 */
package com.gallelio.data.source

import org.json.JSONArray

interface SearchWebViewDataSource {

    fun setupWebViewClientOnPageFinished(query: String?, onPageFinished: (query: String?) -> Unit)
    suspend fun performSearch(query: String, getChaptersContentFunction: () -> JSONArray?): String
    fun release()
}
