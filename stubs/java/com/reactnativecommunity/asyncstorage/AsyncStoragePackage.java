// Stand-in for @react-native-async-storage/async-storage's AsyncStoragePackage: an empty ReactPackage (see stubs.EmptyReactPackage).
package com.reactnativecommunity.asyncstorage;

public class AsyncStoragePackage extends stubs.EmptyReactPackage {
}
