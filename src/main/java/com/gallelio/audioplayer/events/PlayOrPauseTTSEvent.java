/*
 * Carries no data; its type alone signals a request to toggle play or pause.
 */
package com.gallelio.audioplayer.events;

public class PlayOrPauseTTSEvent {
    public PlayOrPauseTTSEvent() {
    }
}
