// Stand-in for react-native-splash-screen's SplashScreenReactPackage: an empty ReactPackage (see stubs.EmptyReactPackage).
package org.devio.rn.splashscreen;

public class SplashScreenReactPackage extends stubs.EmptyReactPackage {
}
