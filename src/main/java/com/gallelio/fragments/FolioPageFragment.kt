/*
 * Renders one chapter in a WebView and drives it through JavaScript. The chapter HTML comes from
 * the activity, is cached, styled by HtmlUtils and loaded. Later EventBus events and FolioActivity
 * calls become evaluate calls on the page script. Registration lasts from onResume to onPause. The
 * unstyled HTML also supplies the read-aloud sentences, the printed page label taken from the
 * first page-break element, and bookmark snippets. Read-aloud posts one Sentence per PlayTtsEvent
 * and asks the activity for the next page once the list runs out.
 */
package com.gallelio.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gallelio.Config
import com.gallelio.R
import com.gallelio.activity.FolioActivity
import com.gallelio.analytics.FolioAnalyticsEvent
import com.gallelio.analytics.FolioAnalyticsManager
import com.gallelio.analytics.LaunchFrom
import com.gallelio.bookmarks.BookMark
import com.gallelio.bookmarks.BookMarkCheckerEvent
import com.gallelio.bookmarks.BookMarkPositionEvent
import com.gallelio.bookmarks.BookmarkPressedEvent
import com.gallelio.model.ConfigChange
import com.gallelio.model.DisplayOptionsConfig
import com.gallelio.model.Highlight
import com.gallelio.model.HighlightPositionEvent
import com.gallelio.model.RewindIndex
import com.gallelio.model.Sentence
import com.gallelio.model.events.PlayTtsEvent
import com.gallelio.model.events.SkipForwardBackwardEvent
import com.gallelio.search.js.SearchItemEvent
import com.gallelio.sqlite.BookMarkTable
import com.gallelio.sqlite.HighlightTable
import com.gallelio.toc.TOCClickedEvent
import com.gallelio.util.AppUtil
import com.gallelio.util.HtmlUtils
import com.gallelio.util.ext.visibleOrGone
import com.gallelio.view.ObservableWebView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.apache.commons.text.StringEscapeUtils
import org.jsoup.Jsoup
import java.util.UUID

/**
 * One chapter (spine item) of the book in a WebView. While it is the pager's current page it
 * answers the reader's events: bookmarks, highlights, TOC/search jumps, display options and the
 * sentences read aloud.
 */
class FolioPageFragment : Fragment(R.layout.folio_page_fragment) {

    /**
     * The host activity implements these callbacks; onAttach picks them up by casting.
     */
    interface FolioPageFragmentCallback {
        fun switchToolBarVisibility()
        fun isToolbarVisible(): Boolean
        fun showAudioViewBottomDialog()
        fun setPagerToPosition(href: String)
        fun getChapterHtmlContent(position: Int): String
        fun setLastWebViewPosition(position: Int)
    }

    var activityCallback: FolioPageFragmentCallback? = null
    var mPosition: Int = 0
    var mHtmlContent: String? = null
    var htmlContentWithNoStyle: String? = null
    /**
     * Holds cached chapter HTML so that a recreated fragment rebuilds its page without asking the
     * activity again. It is set in onAttach, before onViewCreated reads it.
     */
    lateinit var customSharedPrefs: SharedPreferences

    private var bookIsbn: String? = null
    private var chapterHref: String? = null
    private var webView: ObservableWebView? = null
    private var pagesLeftView: TextView? = null
    private val eventBus: EventBus by lazy { EventBus.getDefault() }
    private val folioActivity: FolioActivity? get() = activity as? FolioActivity

    /** The chapter's sentences for read-aloud, and the next one to read. */
    private var sentences: List<String> = emptyList()
    /**
     * The index advances right after each post, so while sentence 0 is read aloud it already holds
     * 1; the rewind and skip handlers depend on this.
     */
    private var sentenceIndex = 0

    /**
     * There is one bookmark per chapter. For example, ISBN "X" at position 3 gives "X_page_3", and
     * a null ISBN appears as "null".
     */
    private val bookmarkId: String get() = "${bookIsbn}_page_$mPosition"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? leaves the callback null when the host does not implement the interface, and every
        // later callback use is then skipped.
        activityCallback = context as? FolioPageFragmentCallback
        customSharedPrefs = context.getSharedPreferences(SP_FOLIO_PAGE_FRAGMENT, Context.MODE_PRIVATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        mPosition = args.getInt(ARG_POSITION)
        bookIsbn = args.getString(ARG_BOOK_ISBN)
        chapterHref = args.getString(ARG_CHAPTER_HREF)
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pagesLeftView = view.findViewById(R.id.pagesLeft)
        webView = view.findViewById<ObservableWebView>(R.id.folioPageWebView)?.apply {
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            addJavascriptInterface(this@FolioPageFragment, "FolioPageFragment")
            setOnClickListener { activityCallback?.switchToolBarVisibility() }
            setScrollListener(object : ObservableWebView.OnScrollChangedListener {
                override fun onScrollChanged(oldY: Int, newY: Int) {
                    activityCallback?.setLastWebViewPosition(newY)
                }
            })
        }
        // The cache key holds only the position. For example, position 2 gives KEY_HTML followed
        // by "2", so each fresh load overwrites that position's entry.
        val keyHtml = KEY_HTML + mPosition
        // A fresh view asks the activity for the HTML and stores it. A restored view reads the
        // stored copy, and an absent entry yields an empty chapter.
        htmlContentWithNoStyle = if (savedInstanceState == null) {
            activityCallback?.getChapterHtmlContent(mPosition)?.also {
                customSharedPrefs.edit().putString(keyHtml, it).apply()
            }
        } else {
            customSharedPrefs.getString(keyHtml, "")
        }
        // The sentences and the styled page both derive from the unstyled HTML. mHtmlContent is
        // kept so onRemoveHighlight can reload it.
        sentences = splitSentences(htmlContentWithNoStyle)
        mHtmlContent = getHtmlContent(htmlContentWithNoStyle)
        initWebView(mHtmlContent!!)
        // This must run after pagesLeftView and the HTML are set, because the label comes from
        // that HTML. The visibility check that follows then depends on the label being non-empty.
        updatePagesLeftTextBg()
        setPageNumbersVisibility(activityCallback?.isToolbarVisible() == true)
    }

    fun getHtmlContent(content: String?): String = HtmlUtils.getHtmlContent(requireContext(), content ?: "")

    fun initWebView(htmlContent: String) {
        // The base URL lets relative references in the styled HTML resolve against the app's
        // assets.
        webView?.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null)
    }

    fun updatePagesLeftTextBg() {
        val color = if (Config.config.isNightMode) R.color.night_mode else R.color.white
        pagesLeftView?.setBackgroundResource(color)
        pagesLeftView?.text = firstPageNumber()
    }

    override fun onResume() {
        super.onResume()
        // Only the pager's current page is resumed, so only it answers the reader's events.
        if (!eventBus.isRegistered(this)) eventBus.register(this)
    }

    override fun onPause() {
        eventBus.unregister(this)
        super.onPause()
    }

    override fun onDestroyView() {
        // The fragment can outlive its view in the pager. Dropping these references makes later
        // evaluate and label calls do nothing until a new view exists.
        webView?.destroy()
        webView = null
        pagesLeftView = null
        super.onDestroyView()
    }

    // region Called by FolioActivity

    fun setPageNumbersVisibility(visible: Boolean) {
        // The label is shown only when requested and when the chapter has a page-break title;
        // chapters without one stay hidden.
        pagesLeftView?.visibleOrGone(visible && pagesLeftView?.text?.isNotEmpty() == true)
    }

    /** Applies what the activity left pending for this page: a printed page or a search result. */
    fun loadRequestedPage() {
        val activity = folioActivity ?: return
        // The pending page is applied once and then cleared in the activity, so a later load does
        // not jump again.
        activity.pendingPage?.let {
            evaluate("goToPage('$it')")
            activity.resetPendingPage()
        }
        if (activity.givenSearchQuery != null) onSearchItemEvent(SearchItemEvent())
    }

    /** Reads the page aloud from its start when read-aloud is on. */
    fun startTtsPlayer() {
        sentenceIndex = 0
        // The index is reset even when audio is off, so the next play starts from sentence 0.
        if (folioActivity?.isAudioPlaying() == true) onPlayTtsEvent(PlayTtsEvent(false))
    }

    fun handlePageSwipeEvent(isNextPage: Boolean) {
        val launchFrom = if (isNextPage) LaunchFrom.NEXT_PAGE else LaunchFrom.PREVIOUS_PAGE
        folioActivity?.sendLaunchEbookPageEvent(launchFrom, currentPageNumber())
    }

    fun getCurrentPageNumberAndSendLaunchEbookAnalyticEvent(launchFrom: LaunchFrom, tags: Map<String, String>?) {
        val page = currentPageNumber()
        folioActivity?.let {
            // Records the page as accessed on first sight, then sends the launch event with the
            // same page.
            if (!it.hasPageAlreadyAccessed(page)) it.addAccessedPage(page)
            it.sendLaunchEbookPageEvent(launchFrom, page, tags)
        }
    }

    // endregion

    // region Bookmarks

    @Subscribe
    fun onBookmarkPressed(event: BookmarkPressedEvent) {
        // isMarked is the state before the press: a marked page is soft-deleted and an unmarked
        // one is inserted.
        if (event.isMarked) {
            BookMarkTable.markAsDeleted(bookIsbn, bookmarkId)
            sendAnalyticsEvent("DeleteBookmark")
        } else {
            val now = AppUtil.getISODateTimeNow()
            // The snippet is the first 120 characters of the chapter's plain text.
            val snippet = Jsoup.parse(htmlContentWithNoStyle ?: "").body().text().take(SNIPPET_LENGTH)
            // The page stores the printed page only when it parses as an integer, so "xii" or a
            // missing page break stores 0. mPosition stores the chapter index.
            BookMarkTable.insertBookMark(
                BookMark(bookmarkId, bookIsbn, now, false, now, firstPageNumber().toIntOrNull() ?: 0, mPosition, snippet)
            )
            sendAnalyticsEvent("CreateBookmark")
        }
        // Reports the new state, the opposite of the state before the press.
        folioActivity?.updateBookMarkView(!event.isMarked)
    }

    @Subscribe
    fun onBookMarkChecker(event: BookMarkCheckerEvent) {
        val bookMark = BookMarkTable.getBookMarkById(bookIsbn, bookmarkId)
        // The page counts as bookmarked only if a row exists and is not soft-deleted.
        folioActivity?.updateBookMarkView(bookMark != null && !bookMark.isDeleted)
    }

    @Subscribe
    fun onBookMarkPosition(event: BookMarkPositionEvent) = evaluate("scrollToTop()")

    // endregion

    // region Highlights

    /** Highlights the current selection in the page; the page script answers with [onHighlightCreated]. */
    fun highlightSelection(type: String) = evaluate("highlightSelection('$type')")

    @JavascriptInterface
    fun onHighlightCreated(content: String, serializedRange: String, type: String) {
        val now = AppUtil.getISODateTimeNow()
        HighlightTable.insertHighlight(
            Highlight(UUID.randomUUID().toString(), bookIsbn, content, now, false, now, null, mPosition, serializedRange, type)
        )
        sendAnalyticsEvent("CreateHighlight")
    }

    @Subscribe
    fun onHighlightPosition(event: HighlightPositionEvent) {
        // Does nothing when the event has no id or the highlight is not found.
        val highlight = event.highlightId?.let { HighlightTable.getHighlight(it) } ?: return
        evaluate("scrollToHighlight('${highlight.serializedRange}')")
    }

    @Subscribe
    fun onRemoveHighlight(event: RemoveHighlightEvent) {
        // Only the matching page reloads its styled HTML, which replaces what the WebView
        // currently shows.
        if (event.currentPagerPosition == mPosition) mHtmlContent?.let { initWebView(it) }
    }

    // endregion

    // region TOC, search and display options

    @Subscribe
    fun onTOCClicked(event: TOCClickedEvent) = evaluate("scrollToElement('${event.elementId}')")

    @Subscribe
    fun onSearchItemEvent(event: SearchItemEvent) {
        val activity = folioActivity ?: return
        val query = activity.givenSearchQuery ?: return
        // The query is escaped for a JavaScript string literal, and searchedIndex selects which
        // match to highlight.
        evaluate("highlightSearchResult('${StringEscapeUtils.escapeEcmaScript(query)}', ${activity.searchedIndex})")
    }

    @Subscribe
    fun onDisplayOptionsChanged(event: DisplayOptionsConfig) {
        when (val change = event.change) {
            is ConfigChange.Font -> evaluate("setFont('${change.webFont}')")
            is ConfigChange.FontSize -> evaluate("setFontSize('${change.webFontSize}')")
            is ConfigChange.Mode -> {
                evaluate("setNightMode(${change.isDarkMode})")
                // The page label is a native view outside the WebView, so its background is
                // repainted separately.
                updatePagesLeftTextBg()
            }
        }
    }

    /** The read-aloud highlight style ("mediaOverlayStyleN"). */
    @Subscribe
    fun onMediaOverlayStyle(style: String) = evaluate("setMediaOverlayStyle('$style')")

    // endregion

    // region Read aloud

    @Subscribe
    fun onPlayTtsEvent(event: PlayTtsEvent) {
        if (sentenceIndex < sentences.size) {
            // Posts the sentence, then advances the index. For example, with 3 sentences, the
            // fourth event moves to the next page instead.
            eventBus.post(Sentence(sentences[sentenceIndex++]))
        } else {
            // An empty chapter, where the text yields no sentences, moves on immediately.
            folioActivity?.moveToNextPage()
        }
    }

    @Subscribe
    fun onRewindIndex(event: RewindIndex) {
        // The sentence cut short by the pause is read again.
        sentenceIndex = (sentenceIndex - 1).coerceAtLeast(0)
    }

    @Subscribe
    fun onSkipForwardBackward(event: SkipForwardBackwardEvent) {
        // Going back subtracts 2 because the index already points past the sentence being read.
        // For example, while sentence 3 plays the index is 4; subtracting 2 gives 2, so sentence 2
        // is posted. Going forward posts index 4 directly.
        if (!event.forward) sentenceIndex = (sentenceIndex - 2).coerceAtLeast(0)
        onPlayTtsEvent(PlayTtsEvent(false))
    }

    // endregion

    private fun evaluate(script: String) {
        // The script's result is discarded, and nothing runs once the view is gone.
        webView?.evaluateJavascript(script, null)
    }

    /** The title of the chapter's first page break, or "unknown". */
    private fun firstPageNumber(): String =
        Jsoup.parse(htmlContentWithNoStyle ?: "").selectFirst("[epub:type=pagebreak]")?.attr("title") ?: ""

    /**
     * Prefers the page the activity is about to jump to, then the first page-break title. Only
     * when both give nothing does it return "unknown".
     */
    private fun currentPageNumber(): String = folioActivity?.pendingPage ?: firstPageNumber().ifEmpty { "unknown" }

    /**
     * Splits after ., ! or ? followed by whitespace. For example, "Hi. Go! Ok" gives "Hi.", "Go!"
     * and "Ok". Blank parts are dropped, so empty HTML gives an empty list.
     */
    private fun splitSentences(html: String?): List<String> =
        Jsoup.parse(html ?: "").body().text().split(Regex("(?<=[.!?])\\s+")).filter { it.isNotBlank() }

    private fun sendAnalyticsEvent(action: String) {
        // Without an ISBN, no analytics event is sent.
        val isbn = bookIsbn ?: return
        FolioAnalyticsManager.sendReaderEvent(FolioAnalyticsEvent(action, mapOf("ISBN" to isbn)))
    }

    companion object {
        /**
         * Public so that other code can reach the same preferences file and keys.
         */
        const val SP_FOLIO_PAGE_FRAGMENT = "com.gallelio.fragments.FolioPageFragment.SP_FOLIO_PAGE_FRAGMENT"
        const val KEY_HTML = "com.gallelio.fragments.FolioPageFragment.KEY_HTML"
        private const val ARG_POSITION = "position"
        private const val ARG_BOOK_TITLE = "book_title"
        private const val ARG_CHAPTER_HREF = "chapter_href"
        private const val ARG_EPUB_FILE_NAME = "epub_file_name"
        private const val ARG_BOOK_ISBN = "book_isbn"
        private const val SNIPPET_LENGTH = 120

        @JvmStatic
        fun newInstance(position: Int, bookTitle: String, href: String, epubFileName: String?, isbn: String?) =
            FolioPageFragment().apply {
                // onCreate reads the position, ISBN and href back from these arguments, which
                // survive recreation.
                arguments = Bundle().apply {
                    putInt(ARG_POSITION, position)
                    putString(ARG_BOOK_TITLE, bookTitle)
                    putString(ARG_CHAPTER_HREF, href)
                    putString(ARG_EPUB_FILE_NAME, epubFileName)
                    putString(ARG_BOOK_ISBN, isbn)
                }
            }
    }
}
