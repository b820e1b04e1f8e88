/*
 * Exposes a root check to JavaScript as the SecurityDetection module. isRooted runs the RootBeer
 * checks on every call and resolves the promise with the boolean result, reusing one RootBeer
 * instance per module.
 */
package com.lannetec.security

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.scottyab.rootbeer.RootBeer

class RNSecurityDetectionModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    private val rootBeer = RootBeer(reactContext);

    @ReactMethod
    fun isRooted(promise: Promise) {
        promise.resolve(rootBeer.isRooted)
    }

    override fun getName(): String {
        return "SecurityDetection"
    }
}
