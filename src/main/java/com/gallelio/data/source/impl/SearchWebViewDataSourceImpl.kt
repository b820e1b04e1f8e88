/*
 * Runs text searches inside an off-screen WebView by handing chapter JSON to scripts on a local
 * asset page. The page calls back into this object through its JavaScript interface to read the
 * query, the chapter count and the chapter data, kept here in shared mutable fields. Callers must
 * first call setupWebViewClientOnPageFinished, because performSearch blocks on a latch that only
 * that page's load or release opens. The search script runs on the main thread, with a by-parts
 * script as the fallback if building the full string fails.
 */
package com.gallelio.data.source.impl

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gallelio.R
import com.gallelio.data.source.SearchWebViewDataSource
import com.gallelio.util.ext.isNullOrEmpty
import com.gallelio.util.ext.release
import com.gallelio.util.ext.setDefaultWebChromeClient
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CountDownLatch
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONArray
import timber.log.Timber

class SearchWebViewDataSourceImpl @Inject constructor(
    @ApplicationContext val context: Context
) : SearchWebViewDataSource {

    /**
     * Loaded once by performSearch and reused while it is non-empty, so later queries search the
     * same chapters.
     */
    var chaptersContent: JSONArray? = null
    var chaptersContentString: String? = null
    var searchWebView : WebView? = null
    var searchTerm: String = ""

    // Released once the search page has finished loading
    var countDownLatch = CountDownLatch(1)

    init {
        setupWebView()
    }

    private fun setupWebView() {
        // The WebView is built in init on the constructing thread and registers this object itself
        // as the script interface, so every @JavascriptInterface method below can be called from
        // page scripts.
        searchWebView = WebView(context).apply {
            addJavascriptInterface(
                this@SearchWebViewDataSourceImpl,
                SEARCH_JS_INTERFACE
            )

            settings.apply {
                javaScriptEnabled = true
                allowFileAccess = true
                domStorageEnabled = true
            }

            val tag = SearchWebViewDataSourceImpl::class.java.simpleName
            setDefaultWebChromeClient(tag)
        }
    }

    @JavascriptInterface
    fun chapterContentJsonData(): String {
        // The cached string is preferred; with neither value set, this returns the text "null".
        return chaptersContentString ?: chaptersContent.toString()
    }

    @JavascriptInterface
    fun chapterContentJsonDataByIndex(index: Int): String = try {
        // An index outside the array throws inside getJSONObject, and the catch below turns that
        // into an empty string; a null array gives "null" instead.
        chaptersContent?.getJSONObject(index).toString()
    } catch (e: Throwable) {
        Timber.e("chapterContentJsonDataByIteration on iteration  $index throws exception - ${e.localizedMessage}")
        ""
    }

    @JavascriptInterface
    fun searchTerm(): String {
        return searchTerm
    }

    @JavascriptInterface
    fun getCounts() = chaptersContent?.length() ?: 0

    override fun setupWebViewClientOnPageFinished(query: String?, onPageFinished: (query: String?) -> Unit) {
        searchWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                onPageFinished(query)
                // Counting down after the callback lets a waiting performSearch proceed only once
                // the page and callback are done.
                countDownLatch.countDown()
            }
        }
        // The page is loaded once the client that releases the latch is set; the interface added
        // in setupWebView is seen only by pages loaded after it.
        if (countDownLatch.count > 0) searchWebView?.loadUrl(DUMMY_SEARCH_PATH)
    }

    override suspend fun performSearch(
        query: String,
        getChaptersContentFunction: () -> JSONArray?
    ): String {
        searchTerm = query
        if (chaptersContent.isNullOrEmpty()) {
            chaptersContent = getChaptersContentFunction()
        }

        // This blocks the calling thread, not just the coroutine, until the page finishes or
        // release runs.
        countDownLatch.await()

        return try {
            // Converting a large array can exhaust memory, which sends the search to the by-parts
            // script.
            chaptersContentString = chaptersContent.toString()
            performSearchEntirelyOnMainThread()
        } catch (e: OutOfMemoryError) {
            Timber.e("performSearch throws exception - ${e.localizedMessage}")
            performSearchByPartsOnMainThread()
        }
    }

    private suspend fun performSearchEntirelyOnMainThread(): String =
        withContext(Dispatchers.Main) {
            performSearchEntirely()
        }

    private suspend fun performSearchEntirely(): String =
        suspendCoroutine { continuation ->
            searchWebView?.evaluateJavascript(context.getString(R.string.js_function_findAllMatchesInPages)) {
                // The callback gets the script's result as JSON text; with no WebView, the fixed
                // "null" is returned instead.
                continuation.resume(it)
            } ?: continuation.resume("null")
        }

    private suspend fun performSearchByPartsOnMainThread(): String =
        withContext(Dispatchers.Main) {
            performSearchByParts()
        }

    private suspend fun performSearchByParts(): String =
        suspendCoroutine { continuation ->
            searchWebView?.evaluateJavascript(context.getString(R.string.js_function_findAllMatchesInPagesByParts)) {
                continuation.resume(it)
            } ?: continuation.resume("null")
        }

    override fun release() {
        searchWebView?.release()
        searchWebView = null
        // Opening the latch stops a pending performSearch from waiting forever; it then gets
        // "null" because the WebView is gone.
        countDownLatch.countDown()
    }

    companion object {
        private const val SEARCH_JS_INTERFACE = "SearchInterface"
        private const val DUMMY_SEARCH_PATH = "file:///android_asset/search.html"
    }
}
