/*
 * An event with the opened exercise's id and its content metadata. The metadata is transient, so
 * serialisers such as Gson leave it out, and it is reached only through the getter. exerciseId is
 * a public field that can be reassigned.
 */
package com.talmelin.core.analytics.events;

import com.talmelin.core.models.book.v2.ContentMetaObject;

/** An exercise was opened in the reader. */
public class AnalyticsEventOpenExercise {
    public String exerciseId;
    transient private ContentMetaObject contentMetaObject;

    public AnalyticsEventOpenExercise(String exerciseId, ContentMetaObject contentMetaObject) {
        this.exerciseId = exerciseId;
        this.contentMetaObject = contentMetaObject;
    }

    public ContentMetaObject getContentMetaObject() {
        return contentMetaObject;
    }
}
