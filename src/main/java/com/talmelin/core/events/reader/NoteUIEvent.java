package com.talmelin.core.events.reader;

/** Opens the note editor: 1 new note on the selection, 2 note on a highlight, 3 edit a note. */
public class NoteUIEvent {
    private final int cause;

    public NoteUIEvent(int cause) {
        this.cause = cause;
    }

    public int getCause() {
        return cause;
    }
}
