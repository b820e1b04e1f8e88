// Stand-in for react-native-reanimated's ReanimatedPackage: an empty ReactPackage (see stubs.EmptyReactPackage).
package com.swmansion.reanimated;

public class ReanimatedPackage extends stubs.EmptyReactPackage {
}
