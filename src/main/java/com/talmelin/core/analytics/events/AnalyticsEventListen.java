/*
 * Describes one listening event: the playback action, whether it targets a selection or a page,
 * and an optional selection length.
 */
package com.talmelin.core.analytics.events;

public class AnalyticsEventListen {

    public enum Action {
        play,
        pause,
        resume,
        stop,
        pageChanged,
    }

    public enum Source {
        selection,
        page,
    }


    private final Action action;
    private final Source source;

    private int selectionLength;

    /**
     * This form leaves selectionLength at 0, so a reader cannot tell an unset length from a
     * zero-length selection.
     */
    public AnalyticsEventListen(Source source, Action action){
        this.action = action;
        this.source = source;
        this.selectionLength = 0;
    }

    public Action getAction() {
        return action;
    }

    public int getSelectionLength() { return selectionLength; }

    public Source getSource() {
        return source;
    }

    public AnalyticsEventListen(Source source, Action action, int selectionLength){
        this.action = action;
        this.source = source;
        this.selectionLength = selectionLength;
    }
}
