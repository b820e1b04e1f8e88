/*
 * Tests of in-book search. The search test follows the reader's search button into SearchActivity,
 * which asks a hidden WebView to run search.html. Robolectric runs no page script, so
 * runSearchPage evaluates that script in Rhino, with the app's SearchInterface bound, and hands
 * the result to the pending callback. The test then checks the results list, clicks one result and
 * passes the activity result back to the reader. A separate test covers highlightPhrase on a
 * TextView.
 */
package com.gallelio

import android.os.Looper
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.gallelio.ReaderTestSupport.currentFragment
import com.gallelio.ReaderTestSupport.idle
import com.gallelio.ReaderTestSupport.initReader
import com.gallelio.ReaderTestSupport.lastScript
import com.gallelio.ReaderTestSupport.openReader
import com.gallelio.ReaderTestSupport.pager
import com.gallelio.ReaderTestSupport.waitUntil
import com.gallelio.data.repository.SearchWebViewRepositoryImpl
import com.gallelio.data.source.impl.SearchWebViewDataSourceImpl
import com.gallelio.search.js.SearchActivity
import com.gallelio.util.ext.highlightPhrase
import com.gallelio.view.EmptySubmitSearchView
import com.gallelio.viewmodel.SearchActivityViewModel
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.mozilla.javascript.Context as JsContext
import org.mozilla.javascript.ScriptableObject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@HiltAndroidTest
@RoboConfig(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @get:Rule
    val hiltRule = HiltAndroidRule(this)

    @After
    fun tearDown() = ReaderTestSupport.closeReaders()

    /** Robolectric's WebView runs no script: the search page's script is run here, as the WebView would. */
    private fun runSearchPage(webView: WebView) {
        val shadow = shadowOf(webView)
        // Only the first inline script block is taken, the text between its opening and closing
        // tags.
        val page = ReaderTestSupport.context.assets.open("search.html").reader().readText()
        val script = page.substringAfter("<script type=\"text/javascript\">").substringBefore("</script>")
        val cx = JsContext.enter()
        try {
            // Level -1 makes Rhino interpret the script instead of compiling it to JVM classes.
            cx.optimizationLevel = -1
            // A WebView hands the page Java strings as script strings.
            cx.wrapFactory.isJavaPrimitiveWrap = false
            val scope = cx.initStandardObjects()
            // Binds the same object the app registered on the WebView, so calls from the script
            // reach the app's code.
            ScriptableObject.putProperty(scope, "SearchInterface", JsContext.javaToJS(shadow.getJavascriptInterface("SearchInterface"), scope))
            cx.evaluateString(scope, script, "search.html", 1, null)
            // evaluateJavascript hands its callback a JSON-encoded value, so the app's last script
            // is wrapped in JSON.stringify to match.
            val result = cx.evaluateString(scope, "JSON.stringify(${shadow.lastEvaluatedJavascript})", "evaluate", 1, null)
            shadow.lastEvaluatedJavascriptCallback.onReceiveValue(JsContext.toString(result))
        } finally {
            // Releases the context bound to this thread even when the script throws.
            JsContext.exit()
        }
    }

    @Test
    fun searchesTheBookAndJumpsToAResult() {
        initReader()
        val reader = openReader().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        reader.findViewById<View>(R.id.searchButton)!!.performClick()
        // The search button starts SearchActivity for a result. The shadow records the intent so
        // the test can build the activity itself.
        val started = shadowOf(reader).nextStartedActivityForResult
        val search = Robolectric.buildActivity(SearchActivity::class.java, started.intent).setup().get()
        val viewModel = ViewModelProvider(search)[SearchActivityViewModel::class.java]
        // The view model keeps its repository in a private field, so reflection is used to reach
        // the WebView.
        val repository = SearchActivityViewModel::class.java.getDeclaredField("searchWebViewRepository")
            .apply { isAccessible = true }.get(viewModel) as SearchWebViewRepositoryImpl
        val webView = (repository.dataSource as SearchWebViewDataSourceImpl).searchWebView!!
        assertEquals("file:///android_asset/search.html", shadowOf(webView).lastLoadedUrl)
        // The shadow WebView loads nothing, so the page-finished callback is called by hand to
        // mark the page ready.
        shadowOf(webView).webViewClient.onPageFinished(webView, "file:///android_asset/search.html")

        val searchView = search.findViewById<EmptySubmitSearchView>(R.id.searchView)!!
        // Submitting an empty query through the keyboard's search action shows a toast asking for
        // a term.
        searchView.findViewById<TextView>(androidx.appcompat.R.id.search_src_text)!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertEquals(search.getString(R.string.pls_enter_search), ShadowToast.getTextOfLatestToast())

        searchView.setQuery("whales", true)
        // The script is run only after the app has asked the WebView to evaluate something.
        waitUntil { shadowOf(webView).lastEvaluatedJavascript != null }
        runSearchPage(webView)
        val results = search.findViewById<RecyclerView>(R.id.searchResultRecyclerView)!!
        // "whales" appears in one paragraph per printed page, 4 in all, and not on the cover. Rows
        // 0–1 come from chapter 1 and rows 2–3 from chapter 2.
        waitUntil { results.adapter!!.itemCount == 4 }
        // RecyclerView binds view holders only after measure and layout. A 4000 px height leaves
        // room for every row.
        results.measure(0, 0)
        results.layout(0, 0, 1000, 4000)
        val row = results.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Chapter 2", row.findViewById<TextView>(R.id.searchPageTitleTextView)!!.text.toString())
        row.performClick()

        // Passes the search activity's result code and data back to the reader as the system would
        // on return.
        shadowOf(reader).receiveResult(started.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(2, reader.pager().currentItem)
        // The reader moves to chapter 2 and highlights the first match, index 0, on that page.
        assertEquals("highlightSearchResult('whales', 0)", reader.currentFragment().lastScript())
    }

    @Test
    fun highlightsAResultPhraseWithAParenthesis() {
        val view = TextView(ReaderTestSupport.context).apply { text = "Whales (blue) swim" }
        // The phrase has an unmatched "(". The span must start at 7, where "(" sits in "Whales
        // (blue) swim".
        view.highlightPhrase("(blue", R.color.yellow)
        val text = view.text as Spanned
        assertEquals(7, text.getSpanStart(text.getSpans(0, text.length, BackgroundColorSpan::class.java).single()))
    }
}
