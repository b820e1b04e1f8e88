package com.gallelio

import android.app.Activity
import android.os.Looper
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallelio.ReaderTestSupport.ISBN
import com.gallelio.ReaderTestSupport.currentFragment
import com.gallelio.ReaderTestSupport.idle
import com.gallelio.ReaderTestSupport.initReader
import com.gallelio.ReaderTestSupport.lastScript
import com.gallelio.ReaderTestSupport.openReader
import com.gallelio.ReaderTestSupport.pager
import com.gallelio.ReaderTestSupport.waitUntil
import com.gallelio.activity.ContentHighlightActivity
import com.gallelio.activity.FolioActivity
import com.gallelio.sqlite.BookMarkTable
import com.gallelio.sqlite.HighlightTable
import com.gallelio.util.EpubFileUtils
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Bookmarks, highlights and the contents screen, reached from the reader's toolbar. */
@HiltAndroidTest
@RoboConfig(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class ContentsTest {

    @get:Rule
    val hiltRule = HiltAndroidRule(this)

    private lateinit var reader: FolioActivity

    @Before
    fun setUp() {
        initReader()
        Config.config = Config()
        reader = openReader().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @After
    fun tearDown() {
        ReaderTestSupport.closeReaders()
        FolioBookReader.initReader("true", "false", "true")
    }

    /** Opens the contents screen from the toolbar, on [tab]; returns it and a way to hand its result back. */
    private fun openContents(tab: Int): Pair<ContentHighlightActivity, () -> Unit> {
        reader.findViewById<View>(R.id.tocButton)!!.performClick()
        val started = shadowOf(reader).nextStartedActivityForResult
        val contents = Robolectric.buildActivity(ContentHighlightActivity::class.java, started.intent).setup().get()
        contents.findViewById<View>(tab)!!.performClick()
        idle()
        return contents to {
            assertTrue(contents.isFinishing)
            shadowOf(reader).receiveResult(started.intent, shadowOf(contents).resultCode, shadowOf(contents).resultIntent)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        }
    }

    private fun ContentHighlightActivity.row(listId: Int): View {
        val list = findViewById<RecyclerView>(listId)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun bookmarksThePageListsJumpsToAndDeletesIt() {
        reader.moveToNextPage()
        idle()
        reader.findViewById<View>(R.id.bookmarkButton)!!.performClick()
        assertTrue(reader.findViewById<View>(R.id.bookmarkButton)!!.isActivated)
        reader.pager().currentItem = 1
        idle()

        val (contents, returnResult) = openContents(R.id.btn_bookmarks)
        assertEquals(1, contents.findViewById<RecyclerView>(R.id.bookmarkRecyclerView)!!.adapter!!.itemCount)
        contents.row(R.id.bookmarkRecyclerView).findViewById<View>(R.id.main_data).performClick()
        returnResult()
        assertEquals(2, reader.pager().currentItem)
        assertTrue(reader.findViewById<View>(R.id.bookmarkButton)!!.isActivated)

        val (again, _) = openContents(R.id.btn_bookmarks)
        again.row(R.id.bookmarkRecyclerView).findViewById<View>(R.id.iv_bookmark_delete).performClick()
        assertEquals(0, again.findViewById<RecyclerView>(R.id.bookmarkRecyclerView)!!.adapter!!.itemCount)
        assertTrue(BookMarkTable.getAllBookMarks(ISBN, true).isEmpty())
    }

    @Test
    fun highlightsASelectionEditsItsNoteJumpsToAndDeletesIt() {
        val page = reader.currentFragment()
        val webView = page.requireView().findViewById<View>(R.id.folioPageWebView)
        val mode = webView.startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        }, ActionMode.TYPE_FLOATING)!!
        val item = (0 until mode.menu.size()).map { mode.menu.getItem(it) }.single { it.title == "Highlight" }
        mode.menu.performIdentifierAction(item.itemId, 0)
        assertEquals("highlightSelection('yellow')", page.lastScript())
        // What Bridge.js hands back for the selection
        page.onHighlightCreated("Whales swim in chapter 1.", "highlight-1", "yellow")
        val id = HighlightTable.getAllVisibleHighlightsSorted(ISBN).single().id!!

        val (contents, returnResult) = openContents(R.id.btn_highlights)
        contents.row(R.id.highlightRecyclerView).findViewById<View>(R.id.highlightEditNoteImage).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_note)!!.setText("Big fish")
        dialog.findViewById<View>(R.id.btn_save_note)!!.performClick()
        assertEquals("Big fish", HighlightTable.getHighlight(id).note)

        reader.pager().currentItem = 2
        idle()
        contents.row(R.id.highlightRecyclerView).findViewById<View>(R.id.highlightContainerView).performClick()
        returnResult()
        assertEquals(1, reader.pager().currentItem)
        assertEquals("scrollToHighlight('highlight-1')", reader.currentFragment().lastScript())

        val (again, _) = openContents(R.id.btn_highlights)
        again.row(R.id.highlightRecyclerView).findViewById<View>(R.id.highlightDeleteImage).performClick()
        assertTrue(HighlightTable.getAllVisibleHighlightsSorted(ISBN).isEmpty())
        assertEquals(0, again.findViewById<RecyclerView>(R.id.highlightRecyclerView)!!.adapter!!.itemCount)
    }

    @Test
    fun tableOfContentsShowsTheTreeWithPageNumbersAndOpensTheChapter() {
        waitUntil { EpubFileUtils.getCurrentIndexedPagesFile().exists() }
        FolioBookReader.initReader("true", "true", "true")
        val (contents, returnResult) = openContents(R.id.btn_contents)
        val titles = mutableListOf<String>()
        val pages = mutableListOf<String>()
        fun collect(view: View) {
            if (view.id == R.id.nodeValue && view.isShown) titles += (view as TextView).text.toString()
            if (view.id == R.id.pageNumber && view.isShown) pages += (view as TextView).text.toString()
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(contents.window.decorView)
        assertEquals(listOf("Chapter 1", "Chapter 2"), titles)
        assertEquals(listOf("1", "3"), pages)

        var node: View = contents.window.decorView.findViewWithText("Chapter 2")
        while (!node.hasOnClickListeners()) node = node.parent as View
        node.performClick()
        returnResult()
        assertEquals(2, reader.pager().currentItem)
        assertEquals("scrollToElement('c2')", reader.currentFragment().lastScript())
    }

    private fun View.findViewWithText(text: String): View {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.first()
    }
}
