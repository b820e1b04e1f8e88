package com.talmelin.core.ui.userinputs;

/** Opens a book's user inputs (bookmarks, highlights, notes) at a moment; a null book opens the notebook. */
public interface OnUserInputsInteractionListener {
    void onUserInputsBookmarkClick(String bookUUID, String moment);

    void onUserInputsHighlightClick(String bookUUID, String moment);

    void onUserInputsNoteClick(String bookUUID, String moment);
}
