package com.talmelin.core.notifications;

/** Tells screens that new content arrived for the user (set by the push of a content update). */
public class NotificationsEngine {

    private static final NotificationsEngine instance = new NotificationsEngine();
    private boolean newContent;

    public static NotificationsEngine getInstance() {
        return instance;
    }

    public boolean hasNewContent() {
        return newContent;
    }

    /** A notification of new content was opened. */
    public void newContent(String title, String body) {
        newContent = true;
    }

    public void resetNewContent() {
        newContent = false;
    }
}
