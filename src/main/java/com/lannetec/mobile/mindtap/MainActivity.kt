package com.lannetec.mobile.mindtap

import com.facebook.react.ReactActivity

/**
 * The React Native screen: shows the JavaScript component registered under this name.
 */
class MainActivity : ReactActivity() {
    override fun getMainComponentName(): String = "MindTap"
}
