package com.talmelin.core.ui.actionbars;

import android.view.ActionMode;

/** Told when the selection action mode of a page closes. */
public interface OnCloseActionMode {
    void onCloseActionMode(ActionMode.Callback mode);
}
