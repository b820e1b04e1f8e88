/*
 * Shared helpers for the reader tests. They write a small EPUB 3 zip into the cache directory,
 * start the reader library, build the launch intent, and open FolioActivity under Robolectric
 * while recording each controller. closeReaders destroys every recorded reader that is still alive
 * and closes the shared database handle. The extension functions give tests the pager, the resumed
 * page fragment and the last script its WebView ran.
 */
package com.gallelio

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.gallelio.activity.FolioActivity
import com.gallelio.fragments.FolioPageFragment
import com.gallelio.sqlite.FolioDatabaseHelper
import com.gallelio.util.FolioSharedPreferenceUtil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A tiny EPUB 3 book (cover + 2 chapters, NCX tree, nav page-list of 4 pages) and reader helpers. */
object ReaderTestSupport {
    /**
     * This value is the package's dc:identifier, the name of the written file and the ISBN extra
     * of the intent.
     */
    const val ISBN = "9780000000017"
    const val TITLE = "Tiny Book"

    /**
     * Each page becomes a page-break span with id p<page> followed by a paragraph with id s<page>.
     * The nav page-list links to the p ids, and the NCX links to c2 and s4. chapter(2, listOf(3,
     * 4)) gives the heading c2, then p3/s3 and p4/s4.
     */
    private fun chapter(n: Int, pages: List<Int>) = """<?xml version="1.0" encoding="UTF-8"?>
<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><head><title>Chapter $n</title></head>
<body><h1 id="c$n">Chapter $n</h1>${pages.joinToString("") {
        "<span epub:type=\"pagebreak\" id=\"p$it\" title=\"$it\"/><p id=\"s$it\">Whales swim in chapter $n. Page $it ends here.</p>"
    }}</body></html>"""

    /**
     * linkedMapOf keeps insertion order, so mimetype is written as the first zip entry, as the
     * EPUB container format requires. The spine order cover, ch1, ch2 gives the pager its three
     * items.
     */
    private val files = linkedMapOf(
        "mimetype" to "application/epub+zip",
        "META-INF/container.xml" to """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="EPUB/package.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
        "EPUB/package.opf" to """<?xml version="1.0" encoding="UTF-8"?>
<package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">$ISBN</dc:identifier><dc:title>$TITLE</dc:title><dc:language>en</dc:language></metadata>
<manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/><item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>
<item id="cover" href="content/cover.xhtml" media-type="application/xhtml+xml"/><item id="ch1" href="content/b_chapter_01.xhtml" media-type="application/xhtml+xml"/><item id="ch2" href="content/b_chapter_02.xhtml" media-type="application/xhtml+xml"/></manifest>
<spine toc="ncx"><itemref idref="cover"/><itemref idref="ch1"/><itemref idref="ch2"/></spine></package>""",
        "EPUB/toc.ncx" to """<?xml version="1.0" encoding="UTF-8"?>
<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1"><head/><docTitle><text>$TITLE</text></docTitle><navMap>
<navPoint id="n1" playOrder="1"><navLabel><text>Chapter 1</text></navLabel><content src="content/b_chapter_01.xhtml"/></navPoint>
<navPoint id="n2" playOrder="2"><navLabel><text>Chapter 2</text></navLabel><content src="content/b_chapter_02.xhtml#c2"/>
<navPoint id="n3" playOrder="3"><navLabel><text>Page four</text></navLabel><content src="content/b_chapter_02.xhtml#s4"/></navPoint></navPoint>
</navMap></ncx>""",
        "EPUB/nav.xhtml" to """<?xml version="1.0" encoding="UTF-8"?>
<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><head><title>Nav</title></head><body>
<nav epub:type="toc"><ol><li><a href="content/b_chapter_01.xhtml">Chapter 1</a></li><li><a href="content/b_chapter_02.xhtml">Chapter 2</a></li></ol></nav>
<nav epub:type="page-list" id="page-list"><ol><li><a href="content/b_chapter_01.xhtml#p1">1</a></li><li><a href="content/b_chapter_01.xhtml#p2">2</a></li>
<li><a href="content/b_chapter_02.xhtml#p3">3</a></li><li><a href="content/b_chapter_02.xhtml#p4">4</a></li></ol></nav></body></html>""",
        "EPUB/content/cover.xhtml" to """<?xml version="1.0" encoding="UTF-8"?><html xmlns="http://www.w3.org/1999/xhtml"><head><title>Cover</title></head><body><h1>$TITLE</h1></body></html>""",
        "EPUB/content/b_chapter_01.xhtml" to chapter(1, listOf(1, 2)),
        "EPUB/content/b_chapter_02.xhtml" to chapter(2, listOf(3, 4)),
    )

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Writes the book as the host app stores it: a file named after the ISBN. */
    fun writeEpub(): File {
        // Every call writes the same path and overwrites the book, so reopening finds the same
        // ISBN file.
        val file = File(context.cacheDir, ISBN)
        ZipOutputStream(file.outputStream()).use { zip ->
            files.forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                // Kotlin's toByteArray encodes as UTF-8, which matches the encoding declared in
                // the XML.
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        return file
    }

    /** The reader's start-up as MainApplication does it. */
    fun initReader() {
        FolioSharedPreferenceUtil.init(context)
        FolioBookReader.initReader("true", "false", "true")
    }

    /** The intent RNReaderModule.launchReader starts the reader with. */
    fun readerIntent(path: String?, chapterId: String? = null): Intent =
        Intent(context, FolioActivity::class.java)
            .putExtra(FolioActivity.INTENT_EPUB_SOURCE_TYPE, FolioActivity.EpubSourceType.SD_CARD)
            .putExtra(FolioActivity.INTENT_EPUB_ISBN, ISBN)
            .putExtra(FolioActivity.INTENT_EPUB_SOURCE_PATH, path)
            .putExtra(FolioActivity.INTENT_LAUNCHED_FROM, "learning_path")
            .apply { chapterId?.let { putExtra(FolioActivity.INTENT_ACTIVITY_TOC_ID, it) } }

    /**
     * Holds every controller opened by the current test until closeReaders clears the list.
     */
    private val opened = mutableListOf<ActivityController<FolioActivity>>()

    /** Starts the reader and waits until the book is in the pager. */
    fun openReader(intent: Intent = readerIntent(writeEpub().path)): ActivityController<FolioActivity> {
        // setup() takes the activity through create, start and resume before the wait begins.
        val controller = Robolectric.buildActivity(FolioActivity::class.java, intent).setup().also { opened += it }
        // The book is loaded on its own schedule, so the wait ends on whichever outcome comes
        // first: a pager adapter (book shown), a finishing activity (book refused) or an
        // AlertDialog (book unreadable).
        waitUntil {
            controller.get().pager().adapter != null || controller.get().isFinishing ||
                ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog
        }
        return controller
    }

    /**
     * Closes the readers a test left open, so their pages leave the (process-wide) event bus, and
     * the process-wide database handle, which points into this test's files.
     */
    fun closeReaders() {
        // Readers a test already destroyed itself are skipped.
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        opened.clear()
        FolioDatabaseHelper(context).close()
    }

    fun waitUntil(condition: () -> Boolean) {
        // The loop makes up to 500 rounds of idling the main looper, checking and sleeping 10 ms,
        // which gives about five seconds before it fails. The sleep lets work on other threads
        // move on.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    fun FolioActivity.pager(): androidx.viewpager.widget.ViewPager = findViewById(R.id.folioPageViewPager)

    /**
     * The pager can hold neighbouring page fragments. The helper picks the resumed one and fails
     * unless exactly one is resumed.
     */
    fun FolioActivity.currentFragment(): FolioPageFragment =
        supportFragmentManager.fragments.filterIsInstance<FolioPageFragment>().single { it.isResumed }

    /**
     * Returns the most recent script passed to evaluateJavascript on the page WebView, or null if
     * none ran.
     */
    fun FolioPageFragment.lastScript(): String? =
        shadowOf(requireView().findViewById<WebView>(R.id.folioPageWebView)).lastEvaluatedJavascript

    /**
     * Runs only main-looper tasks that are due now. Tests use idleFor when delayed tasks matter.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
