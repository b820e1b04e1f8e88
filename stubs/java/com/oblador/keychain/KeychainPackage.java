// Stand-in for react-native-keychain's KeychainPackage: an empty ReactPackage (see stubs.EmptyReactPackage).
package com.oblador.keychain;

public class KeychainPackage extends stubs.EmptyReactPackage {
}
