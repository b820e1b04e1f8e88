/*
 * A plain holder of reading counters for one id. The constructor sets only the id, so the counts
 * and times start at zero and the collections start empty.
 */
package com.talmelin.core.stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reading statistics of one book or assignment for a user. */
public class BookStats {
    public String id;
    public int totalReadingSession;
    public long totalReadingTime;
    public List<String> pagesRead = new ArrayList<>();
    public long lastOpened;
    public Map<String, Double> exercises = new HashMap<>();
    public Map<String, Long> exercisesCloseTime = new HashMap<>();

    public BookStats(String id) {
        this.id = id;
    }
}
