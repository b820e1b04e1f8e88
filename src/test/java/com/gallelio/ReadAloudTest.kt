/*
 * One Robolectric test covers reading aloud on the test book. It opens the audio panel, starts
 * playback and lets Robolectric's TextToSpeech shadow finish each utterance. It then checks the
 * spoken sentences, the stored speed, the analytics actions, and the skip and play/pause actions
 * of the reader's single notification. Analytics actions are collected into a local list through
 * the same listener hook the other reader tests use.
 */
package com.gallelio

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import com.gallelio.ReaderTestSupport.idle
import com.gallelio.ReaderTestSupport.initReader
import com.gallelio.ReaderTestSupport.openReader
import com.gallelio.ReaderTestSupport.pager
import com.gallelio.analytics.FolioAnalyticsEvent
import com.gallelio.analytics.FolioAnalyticsManager
import com.gallelio.audioplayer.AudioViewBottomDialog
import com.gallelio.model.TtsSpeed
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration
import java.util.Locale

@HiltAndroidTest
@RoboConfig(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class ReadAloudTest {

    @get:Rule
    val hiltRule = HiltAndroidRule(this)

    @After
    fun tearDown() = ReaderTestSupport.closeReaders()

    @Test
    fun readsThePageAloudWithSpeedSkipAndNotificationControls() {
        initReader()
        Config.config = Config()
        val events = mutableListOf<String>()
        FolioAnalyticsManager.setFolioAnalyticsEventsListener(object : FolioAnalyticsManager.FolioAnalyticsEventListener {
            override fun onEventOccurred(event: FolioAnalyticsEvent) {
                events += event.action
            }
        })
        // Marks US English as available in the shadow before the reader creates its engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        val reader = openReader().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        reader.findViewById<View>(R.id.ttsButton)!!.performClick()
        idle()
        val panel = (reader.supportFragmentManager.findFragmentByTag(AudioViewBottomDialog.TAG) as AudioViewBottomDialog).requireDialog()
        panel.findViewById<View>(R.id.play_button)!!.performClick()

        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow does not call the init listener by itself, so the test reports success by
        // hand.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        // The shadow reports each utterance done right away: reading goes on sentence by sentence
        // into the next chapter, to the end of the book.
        idle()
        // Chapter n holds printed pages 2n-1 and 2n, and the heading is joined to the first
        // sentence. For example, n = 2 gives "Chapter 2 Whales swim in chapter 2.", "Page 3 ends
        // here.", "Whales swim in chapter 2.", "Page 4 ends here."
        fun sentences(n: Int) = listOf("Chapter $n Whales swim in chapter $n.", "Page ${2 * n - 1} ends here.",
            "Whales swim in chapter $n.", "Page ${2 * n} ends here.")
        // Reading starts at chapter 1 and the cover is not read, so eight sentences are spoken and
        // the pager ends at index 2.
        assertEquals(sentences(1) + sentences(2), tts.spokenTextList)
        assertEquals(2, reader.pager().currentItem)
        assertTrue(reader.isAudioPlaying())

        panel.findViewById<View>(R.id.btn_twox_speed)!!.performClick()
        // The double-speed button stores the ordinal of SPEED_4, not the ordinal of a 2x constant.
        assertEquals(TtsSpeed.SPEED_4.ordinal, Config.config.speed)
        assertTrue(events.containsAll(listOf("ListenTTS", "ChangeSpeed")))

        val notifications = reader.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The reader posts exactly one notification. Action 0 is used as skip and action 1 as
        // play/pause.
        fun action(index: Int) = shadowOf(notifications).allNotifications.single().actions[index].actionIntent
        action(0).send()
        idle()
        // Skipping speaks two more sentences, the last two of chapter 2, so the list grows from 8
        // to 10.
        assertEquals(sentences(2).takeLast(2), tts.spokenTextList.drop(8))
        action(1).send()
        idle()
        assertFalse(reader.isAudioPlaying())
        assertTrue(tts.isStopped)
        action(1).send()
        idle()
        assertTrue(reader.isAudioPlaying())
        assertEquals(sentences(2).last(), tts.lastSpokenText)
        // Pausing and then playing again speaks the last sentence once more, so the list grows
        // from 10 to 11.
        assertEquals(11, tts.spokenTextList.size)
    }
}
