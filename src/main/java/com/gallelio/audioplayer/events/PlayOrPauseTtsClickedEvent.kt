/*
 * Carries no data; its type alone signals a TTS play-or-pause click.
 */
package com.gallelio.audioplayer.events

class PlayOrPauseTtsClickedEvent
