package com.talmelin.core.utils.keyboard;

/** Stops a keyboard visibility listener. */
public interface Unregistrar {
    void unregister();
}
