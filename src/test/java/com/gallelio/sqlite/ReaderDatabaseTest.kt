/*
 * Robolectric tests of the reader's SQLite storage. They cover bookmark and highlight tables, soft
 * deletion, upgrading a version-1 database, and re-keying rows from a book title to ISBNs. Each
 * test builds a DbAdapter, which creates or opens the database used by the static table helpers.
 * tearDown closes the shared helper so the next test opens a fresh database.
 */
package com.gallelio.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import com.gallelio.bookmarks.BookMark
import com.gallelio.model.Highlight
import com.gallelio.util.FolioSharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ReaderDatabaseTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Shared preferences are set up before the database is touched.
        FolioSharedPreferenceUtil.init(context)
    }

    @After
    fun tearDown() {
        FolioDatabaseHelper(context).close()
    }

    @Test
    fun bookmarksAreStoredListedNewestFirstAndSoftDeleted() {
        // The adapter is created only for its side effect of opening the database.
        DbAdapter(context)
        BookMarkTable.insertBookMark(BookMark("b1", "isbn", "2024-01-01T10:00:00Z", page = 1, snippet = "one"))
        BookMarkTable.insertBookMark(BookMark("b2", "isbn", "2024-02-01T10:00:00Z", page = 2, snippet = "two"))
        // Inserting b1 again replaces the row: two ids remain, and the snippet is the later one.
        BookMarkTable.insertBookMark(BookMark("b1", "isbn", "2024-01-01T10:00:00Z", page = 1, snippet = "again"))

        // The flag true lists only rows not deleted, newest creation date first, so b2 comes
        // before b1.
        assertEquals(listOf("b2", "b1"), BookMarkTable.getAllBookMarks("isbn", true).map { it.id })
        assertEquals("again", BookMarkTable.getBookMarkById("isbn", "b1").snippet)

        val first = BookMarkTable.getBookMarkById("isbn", "b1")
        // The first soft delete reports true and the second false. The row stays, so listing with
        // false still counts 2.
        assertTrue(BookMarkTable.markAsDeleted(first))
        assertFalse(BookMarkTable.markAsDeleted(first))
        assertEquals(listOf("b2"), BookMarkTable.getAllBookMarks("isbn", true).map { it.id })
        assertEquals(2, BookMarkTable.getAllBookMarks("isbn", false).size)
        assertTrue(BookMarkTable.getBookMarkById("isbn", "b1").isDeleted)
    }

    @Test
    fun highlightsArePersistedAndListedByCreationDate() {
        DbAdapter(context)
        HighlightTable.persistHighlight(highlight("h2", "2024-03-01T10:00:00Z", "later"))
        HighlightTable.persistHighlight(highlight("h1", "2024-01-01T10:00:00Z", "earlier"))
        // Persisting h2 again overwrites its content and note instead of adding a row.
        HighlightTable.persistHighlight(highlight("h2", "2024-03-01T10:00:00Z", "later, edited").apply { note = "n" })

        val listed = HighlightTable.getAllVisibleHighlightsSorted("isbn")
        // Highlights are listed oldest creation date first, so h1 precedes h2 although it was
        // stored second.
        assertEquals(listOf("h1", "h2"), listed.map { it.id })
        assertEquals("later, edited", listed[1].content)
        assertEquals("n", listed[1].note)

        HighlightTable.markHighlightDeleted(listed[0])
        assertEquals(listOf("h2"), HighlightTable.getAllVisibleHighlightsSorted("isbn").map { it.id })
        assertEquals(2, HighlightTable.getAllHighlightsSorted("isbn").size)
        // A soft-deleted highlight keeps its row, but the test expects its type to read as empty.
        assertEquals("", HighlightTable.getHighlight("h1").type)
    }

    @Test
    fun versionOneDatabaseIsUpgradedKeepingRowsWithIsoDates() {
        val zone = TimeZone.getDefault()
        // The old dates carry no zone. With the default at GMT+1, 10:00 local time becomes 09:00
        // in UTC. The finally block restores the zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"))
        try {
            val path = context.getDatabasePath("GalleLio.db").apply { parentFile!!.mkdirs() }
            SQLiteDatabase.openOrCreateDatabase(path, null).use { old ->
                old.execSQL("CREATE TABLE bookmark_table (bookmarkId TEXT, bookId TEXT, pageNumber INTEGER, currentPagerPosition INTEGER, content TEXT, date TEXT)")
                old.execSQL("CREATE TABLE highlight_table (highlightId TEXT, bookId TEXT, content TEXT, date TEXT, note TEXT, page INTEGER, serializedRange TEXT, type TEXT)")
                old.execSQL("INSERT INTO bookmark_table VALUES ('b1', 'Bio', 12, 3, 'snippet', '2020-05-06 10:00:00')")
                old.execSQL("INSERT INTO highlight_table VALUES ('h1', 'Bio', 'text', '2020-05-06 10:00:00', 'note', 4, 'range', 'yellow')")
                old.version = 1
            }

            DbAdapter(context)

            val bookmark = BookMarkTable.getBookMarkById("Bio", "b1")
            // The old pageNumber becomes metadataPageNumber and currentPagerPosition becomes page.
            // The last-modified date is filled from the old date.
            assertEquals(12, bookmark.metadataPageNumber)
            assertEquals(3, bookmark.page)
            assertEquals("snippet", bookmark.snippet)
            assertEquals("2020-05-06T09:00:00Z", bookmark.creationDate)
            assertEquals("2020-05-06T09:00:00Z", bookmark.lastModifiedDate)
            val highlight = HighlightTable.getHighlight("h1")
            assertEquals("2020-05-06T09:00:00Z", highlight.creationDate)
            assertEquals("note", highlight.note)
            assertFalse(highlight.isDeleted)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun readerDataIsRekeyedFromTitleToIsbnOnce() {
        val adapter = DbAdapter(context)
        BookMarkTable.insertBookMark(BookMark("b1", "Bio", "2024-01-01T10:00:00Z"))
        BookMarkTable.insertBookMark(BookMark("b9", "Gone", "2024-01-01T10:00:00Z"))
        HighlightTable.persistHighlight(highlight("h1", "2024-01-01T10:00:00Z", "text", bookId = "Bio"))

        // "Bio" maps to two ISBNs. The first ISBN gets copies whose id ends in "_____0", and the
        // last keeps the original id. Nothing stays listed under "Gone", which is not in the map.
        adapter.updateBookInformationIfNeeded(context, mapOf("Bio" to arrayListOf("111", "222")))

        assertEquals(listOf("b1_____0"), BookMarkTable.getAllBookMarks("111", false).map { it.id })
        assertEquals(listOf("b1"), BookMarkTable.getAllBookMarks("222", false).map { it.id })
        assertTrue(BookMarkTable.getAllBookMarks("Gone", false).isEmpty())
        assertEquals(listOf("h1_____0"), HighlightTable.getAllHighlightsSorted("111").map { it.id })
        assertEquals(listOf("h1"), HighlightTable.getAllHighlightsSorted("222").map { it.id })

        // The second call leaves b2 under "Bio" because the re-key runs only once.
        BookMarkTable.insertBookMark(BookMark("b2", "Bio", "2024-01-01T10:00:00Z"))
        adapter.updateBookInformationIfNeeded(context, mapOf("Bio" to arrayListOf("333")))
        assertEquals(listOf("b2"), BookMarkTable.getAllBookMarks("Bio", false).map { it.id })
    }

    /**
     * Stores the date in both date fields, not deleted, with no note, page 1, range "range" and
     * type "yellow".
     */
    private fun highlight(id: String, date: String, content: String, bookId: String = "isbn") =
        Highlight(id, bookId, content, date, false, date, null, 1, "range", "yellow")
}
