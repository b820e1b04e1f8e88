package com.talmelin.core.events.content;

/** Progress of the securing of stored data at start-up (current of total items). */
public class SecuringDataEvent {
    private final int current;
    private final int total;

    public SecuringDataEvent(int current, int total) {
        this.current = current;
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
