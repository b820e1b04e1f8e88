package com.gallelio.audioplayer

/**
 * Engine lifecycle callbacks. TextToSpeechHandler passes them to MultiLangTts through a nullable
 * TtsFlowCallback.
 */
interface TtsInitCallBack {
    /**
     * Called when the TTS engine is successfully initialized.
     */
    fun onTTSInitSuccess()

    /**
     * Called when the TTS engine fails to initialize.
     */
    fun onTTSInitFailure()

    /**
     * Called when a TTS utterance has completed.
     */
    fun onTTSUtteranceProgressCompleted()

}
