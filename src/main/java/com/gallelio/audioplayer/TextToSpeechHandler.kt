package com.gallelio.audioplayer

import android.content.Context

import com.gallelio.audioplayer.events.PlayOrPauseTtsClickedEvent
import com.gallelio.audioplayer.events.SkipFrwBkwTtsClickedEvent
import com.gallelio.audioplayer.events.toEventBus
import com.gallelio.model.RewindIndex
import com.gallelio.model.Sentence
import com.gallelio.model.events.PlayTtsEvent
import com.gallelio.model.events.SkipForwardBackwardEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Handles the Text-to-Speech (TTS) functionality for reading actions,
 * providing controls for play, pause, and navigation through text elements.
 */
class TextToSpeechHandler(
    context: Context, // Context for TTS initialization.
    private val ttsFlowCallBack: TtsFlowCallback?, // Callback for TTS events.
    private val openedBookTitle: String, // Title of the opened book.
) : TtsListener {

    // Flag indicating the current speaking status.
    var isSpeaking = false
        /**
         * Only pauseTTS and playTTS change this flag, and it decides what the notification's
         * play/pause button does next.
         */
        private set

    // Multi-language TTS instance for text-to-speech processing.
    private var multiLangTts: MultiLangTts

    private var ttsNotificationHandler: TtsNotificationHandler? = null
    // EventBus instance for broadcasting and receiving events.
    private var eventBus: EventBus?

    init {
        ttsNotificationHandler = TtsNotificationHandler(context)
        eventBus = EventBus.getDefault()
        // Registering lets the @Subscribe methods below receive Sentence events and notification
        // button events. unRegisterBus must be called to stop delivery.
        eventBus?.register(this) // Registering this instance to EventBus for event reception.
        multiLangTts = MultiLangTts(context, ttsFlowCallBack) // Initialize multi-language TTS.
    }

    override fun setSpeechRate(speedRate: Float) {
        multiLangTts.setSpeechRate(speedRate) // Set the speech rate of the TTS engine.
    }

    /**
     * Pauses the ongoing Text-to-Speech (TTS) narration.
     * This method updates the speaking status and communicates the pause action
     * to the underlying TTS engine and EventBus.
     */
    override fun pauseTTS() {
        // The flag is set before the notification is sent, so the notification shows the play
        // icon.
        isSpeaking = false // Update speaking status to false
        multiLangTts.pauseTTS() // Pause the underlying TTS engine
        // Post a rewind index event via EventBus
        eventBus?.post(RewindIndex())
        ttsNotificationHandler?.sendTtsNotification(isSpeaking, openedBookTitle)
    }


    /**
     * Skips forward or backward in the TTS text.
     * @param event Event containing data for the skip action.
     */
    fun skipForwardBackwardSentence(event: SkipForwardBackwardEvent) {
        // isSpeaking stays true and the notification is not refreshed, so its button still shows
        // pause after a skip.
        multiLangTts.pauseTTS() // Pause ongoing TTS
        eventBus?.post(event) // Post the skip action
    }

    /**
     * Initiates or resumes the TTS playback, optionally from the selected text.
     * @param isFromSelectedText True if playback should start from selected text.
     */
    fun playTTS(isFromSelectedText: Boolean) {
        // Playback is not started on the engine here. PlayTtsEvent asks a subscriber to supply
        // text, which then reaches speakAudio as a Sentence.
        isSpeaking = true // Update speaking status to true
        eventBus?.post(PlayTtsEvent(isFromSelectedText)) // Post the TTS playback event
        ttsNotificationHandler?.sendTtsNotification(isSpeaking, openedBookTitle)
    }

    /**
     * Finalizes the TTS session.
     */
    override fun finishTTS() {
        multiLangTts.finishTTS() // Finalize the TTS session
    }

    /**
     * Temporarily stops the TTS playback.
     */
    override fun intermitTTS() {
        multiLangTts.intermitTTS() // Temporarily stop the current TTS operation
    }

    /**
     * Unregisters from EventBus.
     */
    fun unRegisterBus() {
        // Calling this a second time does nothing. Once eventBus is null, later pause and play
        // calls no longer post events and this instance cannot re-register.
        if (eventBus != null && eventBus!!.isRegistered(this)) {
            eventBus!!.unregister(this)
            eventBus = null
        }
    }

    /**
     * Any Sentence posted on the default EventBus is spoken here, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun speakAudio(sentence: Sentence) {
        multiLangTts.speakAudio(sentence) // Initiate text-to-speech for given sentence
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayOrPauseAudioClickedFromNotification(event: PlayOrPauseTtsClickedEvent) {
        // The callback runs on every toggle, before the state flips, whichever direction the
        // toggle goes.
        ttsFlowCallBack?.onTtsPlayPauseButtonToggled()
        if (isSpeaking) {
            // If TTS is currently speaking, pause it.
            pauseTTS()
        } else {
            // If TTS is not currently speaking, start playing.
            playTTS(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkipForwardTtsClickedFromNotification(event: SkipFrwBkwTtsClickedEvent) {
        // While speaking, the skip goes out on the bus. Otherwise the callback gets the skip and
        // playback then starts from the state the callback leaves.
        if (isSpeaking) {
            // If TTS is currently speaking, skip to the next or previous sentence.
            skipForwardBackwardSentence(event.toEventBus())
        } else {
            // If TTS is not active, report the skip action and start playing.
            ttsFlowCallBack?.onTtsSkipForwardBackwardClicked(event.toEventBus())
            playTTS(false)
        }
    }
}
