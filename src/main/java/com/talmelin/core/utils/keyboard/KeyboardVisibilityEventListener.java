package com.talmelin.core.utils.keyboard;

/** Told when the soft keyboard opens or closes. */
public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
