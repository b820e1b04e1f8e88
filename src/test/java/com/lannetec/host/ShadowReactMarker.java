package com.lannetec.host;

import com.facebook.react.bridge.ReactMarker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * React Native hands its start-up markers to native (C++) code once its bridge counts as loaded,
 * which the JVM cannot run: under Robolectric the markers go nowhere.
 */
@Implements(ReactMarker.class)
public class ShadowReactMarker {
    @Implementation
    protected static void nativeLogMarker(String markerName, long markerTime) {
    }
}
