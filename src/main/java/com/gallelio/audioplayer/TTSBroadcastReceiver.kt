package com.gallelio.audioplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.gallelio.audioplayer.TtsNotificationHandler.Companion.ACTION_NEXT
import com.gallelio.audioplayer.TtsNotificationHandler.Companion.ACTION_PLAY_PAUSE
import com.gallelio.audioplayer.TtsNotificationHandler.Companion.ACTION_PREVIOUS
import com.gallelio.audioplayer.events.PlayOrPauseTtsClickedEvent
import com.gallelio.audioplayer.events.SkipFrwBkwTtsClickedEvent

import org.greenrobot.eventbus.EventBus

/**
 * BroadcastReceiver for handling Text-to-Speech (TTS) actions from notifications.
 * Listens to Previous, Play/Pause, and Next actions and posts corresponding events to EventBus.
 */
class TTSBroadcastReceiver : BroadcastReceiver() {

    // EventBus instance, retrieved lazily on first access.
    private val eventBus: EventBus by lazy { EventBus.getDefault() }

    /**
     * Each notification button sends an intent carrying one of the ACTION_* strings set in
     * TtsNotificationHandler. Any other action is ignored.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // false means skip backward and true means skip forward. Subscribers in
        // TextToSpeechHandler get these events on the main thread.
        when (intent.action) {
            // Handle the "Previous" action, skipping backward.
            ACTION_PREVIOUS -> eventBus.post(SkipFrwBkwTtsClickedEvent(false))
            // Handle the "Play/Pause" action.
            ACTION_PLAY_PAUSE -> eventBus.post(PlayOrPauseTtsClickedEvent())
            // Handle the "Next" action, skipping forward.
            ACTION_NEXT -> eventBus.post(SkipFrwBkwTtsClickedEvent(true))
        }
    }
}
