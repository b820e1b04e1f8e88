/*
 * Keeps a single process-wide listener and forwards each reader event to it. Events sent while no
 * listener is set are dropped, and a new listener replaces the old one.
 */
package com.gallelio.analytics

object FolioAnalyticsManager {

  private var eventListener: FolioAnalyticsEventListener? = null

  fun setFolioAnalyticsEventsListener(listener: FolioAnalyticsEventListener) {
    if (eventListener != listener) eventListener = listener
  }

  fun sendReaderEvent(event: FolioAnalyticsEvent) {
    eventListener?.onEventOccurred(event)
  }

  interface FolioAnalyticsEventListener {
    fun onEventOccurred(event: FolioAnalyticsEvent)
  }
}
