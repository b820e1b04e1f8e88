package com.talmelin.core.analytics.timers;

import java.util.HashMap;

/** Stopwatches by kind ("book", "page", "exercise") and id, in milliseconds. */
public class TimersManager {

    private final HashMap<String, Long> startTimes = new HashMap<>();

    public TimersManager() {
    }

    private static String key(String kind, String id) {
        return kind + ":" + id;
    }

    public void startTimer(String kind, String id) {
        startTimes.put(key(kind, id), System.currentTimeMillis());
    }

    /** Stops the timer and returns its elapsed time; null when it was not started. */
    public Long stopTimer(String kind, String id) {
        Long start = startTimes.remove(key(kind, id));
        return start != null ? System.currentTimeMillis() - start : null;
    }

    /** Elapsed time of a running timer; 0 when it is not running. */
    public long getElapseTime(String kind, String id) {
        Long start = startTimes.get(key(kind, id));
        return start != null ? System.currentTimeMillis() - start : 0;
    }

    /** Start time of a running timer; 0 when it is not running. */
    public long getStartTime(String kind, String id) {
        Long start = startTimes.get(key(kind, id));
        return start != null ? start : 0;
    }
}
