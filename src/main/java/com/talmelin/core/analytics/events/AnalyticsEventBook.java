/*
 * Carries one book-related analytics event: the action that happened, where it was triggered from,
 * and the affected item. Callers can test whether that item is an Assignment or a Book.
 */
package com.talmelin.core.analytics.events;

import com.talmelin.core.models.book.v2.Assignment;
import com.talmelin.core.models.book.v2.Book;

public class AnalyticsEventBook {

    public enum From {
        unknow,
        card,
        menu,
        infos,
        annotation,
        update
    }

    public enum Action {
        opened,
        removed,
        purchased,
        downloadStarted,
        downloadSucceeded,
        downloadFailed,
        downloadCanceled,
        infosOpened
    }

    private From from;
    private final Action action;
    /**
     * Marked transient, so default Java serialization skips the item. The origin stays mutable
     * through setFrom, while the action is fixed.
     */
    transient private Object content;

    public AnalyticsEventBook(From from, Action action, Object content) {
        this.from = from;
        this.action = action;
        this.content = content;
    }

    public Action getAction() {
        return action;
    }

    public Object getContent() {
        return content;
    }

    public From getFrom() {
        return from;
    }

    /**
     * Both type checks return false when content is null, so an event can be neither.
     */
    public boolean isAssignment() {
        return (this.content instanceof Assignment);
    }

    public boolean isBook() { return (this.content instanceof Book); }

    public void setFrom(From from) {
        this.from = from;
    }
}
