/*
 * Event carrying one boolean, isFromSelectedText; data class equality compares it.
 */
package com.gallelio.model.events

data class PlayTtsEvent(val isFromSelectedText: Boolean)
