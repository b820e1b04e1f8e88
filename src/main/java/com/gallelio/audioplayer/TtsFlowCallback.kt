package com.gallelio.audioplayer

import com.gallelio.model.events.SkipForwardBackwardEvent

/**
 * Callbacks driven by the notification buttons. They extend the engine init callbacks, so one
 * object is passed to MultiLangTts.
 */
interface TtsFlowCallback : TtsInitCallBack {
    /**
     * Called when the play/pause button on the notification is toggled.
     */
    fun onTtsPlayPauseButtonToggled()

    /**
     * Called when the skip forward or backward button on the notification is clicked.
     *
     * @param event The [SkipForwardBackwardEvent].
     */
    fun onTtsSkipForwardBackwardClicked(event: SkipForwardBackwardEvent)
}
