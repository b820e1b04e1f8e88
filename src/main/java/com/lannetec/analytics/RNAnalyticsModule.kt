/*
 * Forwards analytics events raised by FolioAnalyticsManager to JavaScript. The module registers
 * itself as the manager's listener when it is built. It turns each event's category, action and
 * string data into a React Native map. It then emits that map on the device event emitter under
 * the name NativeAnalytics. Events that arrive while no React instance is active are dropped, not
 * queued.
 */
package com.lannetec.analytics

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.gallelio.analytics.FolioAnalyticsEvent
import com.gallelio.analytics.FolioAnalyticsManager

class RNAnalyticsModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext),
  FolioAnalyticsManager.FolioAnalyticsEventListener {
  init {
    // The listener is set in init, so events are forwarded from the moment the package creates the
    // module.
    FolioAnalyticsManager.setFolioAnalyticsEventsListener(this)
  }

  override fun onEventOccurred(event: FolioAnalyticsEvent) {
    sendAnalyticsEvent(event.category, event.action, event.data)
  }

  private fun sendAnalyticsEvent(
    category: String, action: String, data: Map<String, String>,
  ) {
    val eventParams = Arguments.createMap()
    eventParams.putString(
      PARAM_EVENT_CATEGORY,
      category,
    )
    eventParams.putString(
      PARAM_EVENT_ACTION,
      action,
    )
    // The data entries are nested under their own key, so JS receives a payload such as
    // {analyticsCategory, analyticsAction, data: {key: value}}.
    eventParams.putMap(PARAM_EVENT_DATA, mapDataToWritableMap(data))
    sendRNEvent(eventParams)
  }

  private fun mapDataToWritableMap(data: Map<String, String>): WritableMap {
    val map = Arguments.createMap()
    data.forEach { (key, value) ->
      map.putString(
        key,
        value,
      )
    }

    return map
  }

  private fun sendRNEvent(eventParams: WritableMap) {
    // With no active React instance the event is discarded, and nothing retries it later.
    if (!reactApplicationContext.hasActiveReactInstance()) {
      return
    }

    reactApplicationContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(ANALYTICS_EVENT_NAME, eventParams)
  }

  /**
   * This is the module name seen from JS, and it is the same string as the emitted event name.
   */
  override fun getName() = "NativeAnalytics"

  companion object {
    private const val PARAM_EVENT_CATEGORY = "analyticsCategory"
    private const val PARAM_EVENT_ACTION = "analyticsAction"
    private const val PARAM_EVENT_DATA = "data"
    private const val ANALYTICS_EVENT_NAME = "NativeAnalytics"
  }
}
