/*
 * Immutable bus event reporting one text-to-speech step. utteranceId is null when the event is
 * built with the action alone.
 */
package com.talmelin.core.engines.reader.events;

/** Progress of text-to-speech: start/end of a run and of each spoken token. */
public class TtsEvent {
    /**
     * TOKEN_STARTED and TOKEN_FINISHED mark each spoken token, STARTED and FINISHED bound the
     * whole run, and ERROR reports a failure.
     */
    public enum Action {
        STARTED,
        TOKEN_STARTED,
        TOKEN_FINISHED,
        FINISHED,
        ERROR
    }

    private final Action action;
    private final String utteranceId;

    public TtsEvent(Action action) {
        this(action, null);
    }

    public TtsEvent(Action action, String utteranceId) {
        this.action = action;
        this.utteranceId = utteranceId;
    }

    public Action getAction() {
        return action;
    }

    public String getUtteranceId() {
        return utteranceId;
    }
}
