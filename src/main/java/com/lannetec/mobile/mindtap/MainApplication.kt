/*
 * Application entry point that starts crash reporting, native library loading, the React Native
 * host and the Facebook SDK, and then sets up the book readers. A process-wide lifecycle observer
 * keeps isForeground current for isAppForeground. An EventBus subscription relaunches the main
 * screen when a RestartAppEvent arrives. The React host supplies the JS entry module name and the
 * native package list, which includes the security detection package.
 */
package com.lannetec.mobile.mindtap

import android.content.Context
import android.content.Intent

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.bugsnag.BugsnagReactNative
import com.lannetec.analytics.RNAnalyticsPackage
import com.lannetec.gutenberg.GutenbergBookReader
import com.lannetec.gutenberg.LifecycleDelegate
import com.lannetec.reader.RNReaderPackage
import com.lannetec.reader.gutenberg.RNGutenbergReaderPackage
import com.lannetec.security.RNSecurityDetectionPackage
import com.lannetec.storage.RNPreferenceStoragePackage
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.soloader.SoLoader
import com.gallelio.FolioBookReader
import com.gallelio.util.FolioSharedPreferenceUtil
import com.talmelin.core.BaseApplication
import com.talmelin.core.events.app.RestartAppEvent
import com.talmelin.core.managers.EventsManager
import com.learnium.RNDeviceInfo.RNDeviceInfo
import com.oblador.keychain.KeychainPackage
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.reactnativecommunity.webview.RNCWebViewPackage
import com.swmansion.reanimated.ReanimatedPackage

import dagger.hilt.android.HiltAndroidApp

import kotlin.jvm.JvmStatic

import org.devio.rn.splashscreen.SplashScreenReactPackage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@HiltAndroidApp(BaseApplication::class)
class MainApplication : Hilt_MainApplication(), ReactApplication, LifecycleDelegate {

    private var isForeground = false

    /**
     * With developer support off, the app runs its bundled JavaScript rather than loading it from
     * a development server.
     */
    private val mReactNativeHost = object : ReactNativeHost(this) {
        override fun getUseDeveloperSupport(): Boolean {
            return false
        }

        override fun getPackages(): MutableList<ReactPackage> {
            // Starts from the autolinked package list and appends the modules that have to be
            // registered by hand.
            return PackageList(this).packages.apply {
                // Packages that cannot be autolinked are added manually here
                add(AsyncStoragePackage())
                add(BugsnagReactNative.getPackage())
                add(KeychainPackage())
                add(ReanimatedPackage())
                add(RNAnalyticsPackage())
                add(RNCWebViewPackage())
                add(RNDeviceInfo())
                add(RNPreferenceStoragePackage())
                add(RNReaderPackage())
                add(SplashScreenReactPackage())
                add(RNGutenbergReaderPackage())
                add(RNSecurityDetectionPackage())
            }
        }

        override fun getJSMainModuleName(): String {
            return "index"
        }

    }

    override val reactNativeHost: ReactNativeHost
        get() = mReactNativeHost

    override fun onCreate() {
        super.onCreate()
        // Bugsnag starts first so it can report failures in the rest of onCreate. SoLoader has to
        // be ready before React Native loads its native libraries.
        BugsnagReactNative.start(this)
        SoLoader.init(this, false)
        initializeFlipper(this, reactNativeHost.reactInstanceManager)
        setupFacebookSDK()
        setupTimber()
        addLifecycleObserver()
        registerEventBus()

        // The application is passed in both argument positions; besides being a Context, it
        // implements LifecycleDelegate, whose isAppForeground reports the foreground flag.
        GutenbergBookReader.initReader(this, this)
        FolioSharedPreferenceUtil.init(this)
        // The arguments map in order to go-to-page, TOC page numbers and TTS skip, so these three
        // come out on, off and on.
        FolioBookReader.initReader(
                "true",
                "false",
                "true")
    }

    private fun addLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onCreate(owner: LifecycleOwner) {

            }

            // Process-level onStart and onStop follow the app as a whole, not a single activity,
            // so the flag is true while any activity is visible.
            override fun onStart(owner: LifecycleOwner) {
                isForeground = true
            }

            override fun onResume(owner: LifecycleOwner) {

            }
            
            override fun onPause(owner: LifecycleOwner) {

            }

            override fun onStop(owner: LifecycleOwner) {
                isForeground = false
            }

            override fun onDestroy(owner: LifecycleOwner) {

            }
        })
    }

    private fun setupFacebookSDK() {
        // These settings are applied before fullyInitialize so that the SDK starts with advertiser
        // ID collection and automatic event logging already enabled.
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        AppEventsLogger.activateApp(this)
    }

    private fun setupTimber() {
        // No Timber tree is planted in this build
    }

    /**
     * The handler runs on the main thread whatever thread posted the event, and the event's
     * content is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RestartAppEvent?) {
        restartAppFromMainScreen()
    }

    private fun restartAppFromMainScreen() {
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK discards the
        // current task so that MainActivity becomes its root.
        val intent = Intent(this, MainActivity::class.java)
                .addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                )
        startActivity(intent)
    }

    private fun registerEventBus() {
        val bus: EventBus = EventsManager.getEventBus()
        // EventBus throws on a second registration of the same subscriber, so this check lets the
        // method be called again safely.
        if (!bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    override fun isAppForeground(): Boolean {
        return isForeground
    }

    companion object {
        // Flipper is not initialized in this build
        @JvmStatic
        private fun initializeFlipper(context: Context, reactInstanceManager: ReactInstanceManager) {
        }
    }
}
