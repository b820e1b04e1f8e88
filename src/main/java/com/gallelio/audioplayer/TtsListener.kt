package com.gallelio.audioplayer

import com.gallelio.model.Sentence

/**
 * TextToSpeechHandler implements this interface, and its speakAudio also subscribes to Sentence
 * events on EventBus.
 */
interface TtsListener {
    /**
     * Sets the speech rate for text-to-speech playback.
     *
     * @param speedRate The desired speech rate as a [Float].
     */
    fun setSpeechRate(speedRate: Float)

    /**
     * Speaks the given text out loud.
     * @param sentence The [Sentence] containing the text to be spoken.
     */
    fun speakAudio(sentence: Sentence)

    /**
     * Pauses the current text-to-speech playback.
     */
    fun pauseTTS()

    /**
     * Finishes the text-to-speech playback.
     */
    fun finishTTS()

    /**
     * Temporarily interrupts the current speech.
     */
    fun intermitTTS()
}
