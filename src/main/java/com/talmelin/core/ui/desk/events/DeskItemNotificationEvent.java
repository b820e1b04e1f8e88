package com.talmelin.core.ui.desk.events;

import com.talmelin.core.ui.desk.items.IDeskItem;

/** A desk item's notification state changed: the desk updates its badge. */
public class DeskItemNotificationEvent {
    private final String id;

    public DeskItemNotificationEvent(IDeskItem item) {
        this.id = item.getId();
    }

    public String getId() {
        return id;
    }
}
