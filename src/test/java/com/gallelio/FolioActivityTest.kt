/*
 * Robolectric tests drive FolioActivity through the three-item book from ReaderTestSupport. They
 * open the book, page through it, use the go-to-page and display-options dialogs, and check what
 * the reader shows, which script its page WebView ran last, and which analytics events reach a
 * listener. setUp starts the reader, resets the shared Config and registers that listener before
 * each test. tearDown closes any reader a test left open, together with the database handle,
 * because both are process-wide and would carry over into the next test.
 */
package com.gallelio

import android.os.Looper
import android.view.View
import android.view.MotionEvent
import android.widget.SeekBar
import android.widget.TextView
import com.gallelio.dialog.DisplayOptionsBottomDialogFragment
import com.gallelio.dialog.GoToPageBottomDialogFragment
import com.gallelio.ReaderTestSupport.ISBN
import com.gallelio.ReaderTestSupport.currentFragment
import com.gallelio.ReaderTestSupport.idle
import com.gallelio.ReaderTestSupport.initReader
import com.gallelio.ReaderTestSupport.lastScript
import com.gallelio.ReaderTestSupport.openReader
import com.gallelio.ReaderTestSupport.pager
import com.gallelio.ReaderTestSupport.readerIntent
import com.gallelio.analytics.FolioAnalyticsEvent
import com.gallelio.analytics.FolioAnalyticsManager
import com.gallelio.util.HtmlUtils
import com.gallelio.util.PagesUtil
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@HiltAndroidTest
@RoboConfig(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class FolioActivityTest {

    @get:Rule
    val hiltRule = HiltAndroidRule(this)

    @After
    fun tearDown() = ReaderTestSupport.closeReaders()

    /**
     * The listener registered in setUp appends every event here. JUnit builds a new instance for
     * each test, so each test starts with an empty list.
     */
    private val events = mutableListOf<FolioAnalyticsEvent>()

    @Before
    fun setUp() {
        initReader()
        // Config.config is global, so a night mode or font set by one test would otherwise still
        // apply in the next one.
        Config.config = Config()
        FolioAnalyticsManager.setFolioAnalyticsEventsListener(object : FolioAnalyticsManager.FolioAnalyticsEventListener {
            override fun onEventOccurred(event: FolioAnalyticsEvent) {
                events += event
            }
        })
    }

    @Test
    fun opensTheBookInSpineOrderAtTheChapterAsked() {
        // "ch2" is the spine id of the second chapter. The spine is cover, ch1, ch2, which gives
        // three pager items with ch2 at index 2.
        val reader = openReader(readerIntent(ReaderTestSupport.writeEpub().path, chapterId = "ch2")).get()
        val adapter = reader.pager().adapter!!
        assertEquals(3, adapter.count)
        assertEquals(2, reader.pager().currentItem)
        assertTrue(reader.currentFragment().htmlContentWithNoStyle!!.contains("Chapter 2"))
        // The Launch event carries the ISBN from the intent extra, not the title.
        assertTrue(events.any { it.action == "Launch" && it.data["ISBN"] == ISBN })
    }

    @Test
    fun missingOrUnreadableBookIsRefused() {
        // With a null source path the activity is expected to finish at once and toast the warning
        // string.
        val noPath = Robolectric.buildActivity(com.gallelio.activity.FolioActivity::class.java, readerIntent(null)).setup().get()
        assertTrue(noPath.isFinishing)
        assertEquals(noPath.getString(R.string.vulnerable_epub_warning), ShadowToast.getTextOfLatestToast())

        // The file is not a zip, so the book cannot be read. openReader stops waiting when the
        // AlertDialog appears, and its positive button then closes the reader.
        val junk = File(ReaderTestSupport.context.cacheDir, "junk").apply { writeText("not a zip") }
        val reader = openReader(readerIntent(junk.path)).get()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(reader.getString(R.string.free_internal_memory_available),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(reader.isFinishing)
    }

    @Test
    fun pagesBetweenChaptersAndTogglesTheToolbar() {
        val reader = openReader().get()
        // With no chapter asked, the reader opens at index 1, the first chapter, one past the
        // cover at index 0.
        assertEquals(1, reader.pager().currentItem)
        // Plain idle() runs only tasks that are due now. Waiting 300 ms also lets delayed
        // main-looper work run, after which the toolbar is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertFalse(reader.isToolbarVisible())

        val webView = reader.currentFragment().requireView().findViewById<View>(R.id.folioPageWebView)
        // A down and an up at the same spot 10 ms apart act as a tap on the page WebView, and the
        // tap shows the toolbar.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertTrue(reader.isToolbarVisible())

        reader.moveToNextPage()
        idle()
        assertEquals(2, reader.pager().currentItem)
        assertTrue(reader.currentFragment().htmlContentWithNoStyle!!.contains("Chapter 2"))
        // Index 2 is the last item, so asking for the next page leaves the pager where it is.
        reader.moveToNextPage()
        assertEquals(2, reader.pager().currentItem)
        // Setting the item directly and then letting delayed work run hides the toolbar again.
        reader.pager().currentItem = 1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(reader.currentFragment().htmlContentWithNoStyle!!.contains("Chapter 1"))
        assertFalse(reader.isToolbarVisible())
    }

    @Test
    fun readerEventsReachTheListener() {
        // The test keeps the controller so it can destroy the activity and collect the Close
        // event.
        val controller = openReader()
        controller.get().moveToNextPage()
        idle()
        controller.pause().stop().destroy()
        // Exactly one page view comes from next_page. Its PAGE_NUMBER "3" is the first printed
        // page of chapter 2, which in the nav page-list holds pages 3 and 4.
        val page = events.single { it.action == "View" && it.data["LAUNCHED_FROM"] == "next_page" }
        assertEquals("Page", page.category)
        assertEquals("3", page.data["PAGE_NUMBER"])
        // Reader-category events are only Launch and Close, in that order.
        assertEquals(listOf("Launch", "Close"), events.filter { it.category == "Reader" }.map { it.action })
    }

    @Test
    fun goesToAPrintedPageAndPastTheLastOne() {
        val reader = openReader().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The compass button opens the go-to-page dialog, which is found by its fragment tag.
        reader.findViewById<View>(R.id.compassButton).performClick()
        idle()
        // Looks the dialog up by tag on every call, so each click goes to the dialog currently
        // shown.
        fun dialogView() = (reader.supportFragmentManager.findFragmentByTag("GoToPageBottomDialog") as GoToPageBottomDialogFragment).requireView()
        // Page 4 is anchored at p4 in chapter 2, so accepting it moves the pager to index 2 and
        // runs goToPage('4'). pendingPage is null once the jump has been handed to the page.
        dialogView().findViewById<View>(R.id.keyButton4).performClick()
        dialogView().findViewById<View>(R.id.acceptButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(2, reader.pager().currentItem)
        assertEquals("goToPage('4')", reader.currentFragment().lastScript())
        assertEquals(null, reader.pendingPage)

        reader.pager().currentItem = 1
        idle()
        reader.findViewById<View>(R.id.compassButton).performClick()
        idle()
        // Typing 9 twice gives 99, past the last printed page. The reader is expected to go to
        // page 4 in the last chapter.
        listOf(R.id.keyButton9, R.id.keyButton9, R.id.acceptButton).forEach { dialogView().findViewById<View>(it).performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(2, reader.pager().currentItem)
        assertEquals("goToPage('4')", reader.currentFragment().lastScript())
    }

    @Test
    fun displayOptionsAreSavedAndAppliedOnReopen() {
        val controller = openReader()
        val reader = controller.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The display-options button opens the options dialog, found by its tag.
        reader.findViewById<View>(R.id.displayOptionsButton).performClick()
        idle()
        val options = (reader.supportFragmentManager.findFragmentByTag("DisplayOptionsBottomDialog") as DisplayOptionsBottomDialogFragment).requireView()
        options.findViewById<View>(R.id.nightModeButton).performClick()
        options.findViewById<View>(R.id.btn_font_2).performClick()
        val seekBar = options.findViewById<SeekBar>(R.id.textSizeSeekbar)
        // Setting progress in code does not call onStopTrackingTouch, so the test calls the
        // listener through the shadow. Progress 4 becomes the class textSizeFive.
        seekBar.progress = 4
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        assertTrue(reader.findViewById<View>(R.id.tocButton).isSelected)
        // The font size is applied to the open page by script, without reloading it.
        assertEquals("setFontSize('textSizeFive')", reader.currentFragment().lastScript())
        assertTrue(events.any { it.action == "ChangeFont" })
        controller.pause().stop().destroy()

        // Only the in-memory Config is reset. The reopened reader must therefore load night mode,
        // the font picked with btn_font_2 (openSans) and the size from saved options, and put them
        // as classes on the html element.
        Config.config = Config()
        val reopened = openReader().get()
        idle()
        assertTrue(Config.config.isNightMode)
        assertTrue(reopened.currentFragment().mHtmlContent!!.contains("<html class=\"openSans nightMode textSizeFive\""))
        assertTrue(reopened.findViewById<View>(R.id.tocButton).isSelected)
    }

    @Test
    fun readingPositionIsSavedOnStopAndRestored() {
        // Moving to index 2 and destroying the reader stores the position. The reopened reader
        // then starts at 2 instead of the default 1.
        val controller = openReader()
        controller.get().moveToNextPage()
        idle()
        controller.pause().stop().destroy()

        val reopened = openReader().get()
        idle()
        assertEquals(2, reopened.pager().currentItem)
    }

    @Test
    fun readsPageLinksWithoutAnchorsAndKeepsMarkupAfterAPageBreak() {
        // The page-list link has no fragment anchor, and the label maps to the href unchanged.
        val nav = File(ReaderTestSupport.context.cacheDir, "nav.xhtml").apply {
            writeText("<html><body><nav id=\"page-list\"><ol><li><a href=\"content/b_chapter_01.xhtml\">1</a></li></ol></nav></body></html>")
        }
        assertEquals(mapOf("1" to "content/b_chapter_01.xhtml"), PagesUtil.getPagesFromNavFile(nav))

        // A self-closed-style page-break span followed by a paragraph with a br must come back
        // verbatim inside the processed document.
        val page = "<span epub:type=\"pagebreak\" title=\"1\"></span><p>Whales<br/>swim</p>"
        assertTrue(HtmlUtils.getHtmlContent(ReaderTestSupport.context, "<html ><head></head><body>$page</body></html>").contains(page))
    }
}
