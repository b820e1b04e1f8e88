/*
 * Callbacks that report text-to-speech setup success or failure and the completion of an
 * utterance.
 */
package com.gallelio.audioplayer;

public interface TTSInitCallBack {
    void onTTSInitSuccess();

    void onTTSInitFailure();

    void onTTSUtteranceProgressCompleted();

}
