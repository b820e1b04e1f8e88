/*
 * Immutable record of a bookmark, note or highlight being created, updated, deleted or created
 * from a highlight, keyed by its id string.
 */
package com.talmelin.core.analytics.events;

public class AnalyticsEventUserInput {

    public enum Type {
        bookmark,
        note,
        highlight,
    }

    public enum Action {
        create,
        update,
        delete,
        createFromHighlight,
    }


    public final String id;
    public final Type type;
    public final Action action;

    public AnalyticsEventUserInput(String id, Type type, Action action){
        this.id = id;
        this.type = type;
        this.action = action;
    }
}
