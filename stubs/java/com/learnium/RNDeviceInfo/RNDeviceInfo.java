// Stand-in for react-native-device-info's RNDeviceInfo package: an empty ReactPackage (see stubs.EmptyReactPackage).
package com.learnium.RNDeviceInfo;

public class RNDeviceInfo extends stubs.EmptyReactPackage {
}
