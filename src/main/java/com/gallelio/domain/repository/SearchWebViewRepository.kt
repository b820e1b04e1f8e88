/*
 * Runs a text search in a web view and hooks its page-finished callback.
 */
package com.gallelio.domain.repository

interface SearchWebViewRepository {
    fun setupWebViewClientOnPageFinished(query: String?, onPageFinished: (query: String?) -> Unit)
    suspend fun performSearch(query: String): String
    fun release()
}
