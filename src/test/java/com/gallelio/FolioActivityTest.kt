package com.gallelio

import android.os.Looper
import android.view.View
import android.widget.TextView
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
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@HiltAndroidTest
@RoboConfig(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class FolioActivityTest {

    @get:Rule
    val hiltRule = HiltAndroidRule(this)

    private val events = mutableListOf<FolioAnalyticsEvent>()

    @Before
    fun setUp() {
        initReader()
        Config.config = Config()
        FolioAnalyticsManager.setFolioAnalyticsEventsListener(object : FolioAnalyticsManager.FolioAnalyticsEventListener {
            override fun onEventOccurred(event: FolioAnalyticsEvent) {
                events += event
            }
        })
    }

    @Test
    fun opensTheBookInSpineOrderAtTheChapterAsked() {
        val reader = openReader(readerIntent(ReaderTestSupport.writeEpub().path, chapterId = "ch2")).get()
        val adapter = reader.pager().adapter!!
        assertEquals(3, adapter.count)
        assertEquals(2, reader.pager().currentItem)
        assertTrue(reader.currentFragment().htmlContentWithNoStyle!!.contains("Chapter 2"))
        assertTrue(events.any { it.action == "Launch" && it.data["ISBN"] == ISBN })
    }

    @Test
    fun missingOrUnreadableBookIsRefused() {
        val noPath = Robolectric.buildActivity(com.gallelio.activity.FolioActivity::class.java, readerIntent(null)).setup().get()
        assertTrue(noPath.isFinishing)
        assertEquals(noPath.getString(R.string.vulnerable_epub_warning), ShadowToast.getTextOfLatestToast())

        val junk = File(ReaderTestSupport.context.cacheDir, "junk").apply { writeText("not a zip") }
        val reader = openReader(readerIntent(junk.path)).get()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(reader.getString(R.string.free_internal_memory_available),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(reader.isFinishing)
    }
}
