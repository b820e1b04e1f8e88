// Stand-in for react-native-webview's RNCWebViewPackage: an empty ReactPackage (see stubs.EmptyReactPackage).
package com.reactnativecommunity.webview;

public class RNCWebViewPackage extends stubs.EmptyReactPackage {
}
