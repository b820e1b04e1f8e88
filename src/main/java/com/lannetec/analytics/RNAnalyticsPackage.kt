/*
 * Registers the analytics bridge with React Native. Each call to createNativeModules builds a new
 * RNAnalyticsModule for the given context, and the package adds no view managers.
 */
package com.lannetec.analytics

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class RNAnalyticsPackage : ReactPackage {
  override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> =
    mutableListOf<NativeModule>().apply {
      add(RNAnalyticsModule(context))
    }

  override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> =
    emptyList()
}
