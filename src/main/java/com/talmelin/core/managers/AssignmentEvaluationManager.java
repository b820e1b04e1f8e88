/*
 * Keeps in memory, by assignment id, the seconds last set for each assignment. Nothing is saved,
 * so the times start again from zero with a new process.
 */
package com.talmelin.core.managers;

import com.talmelin.core.models.book.v2.Assignment;

import java.util.HashMap;

/** Seconds the user has spent in each timed assignment. */
public class AssignmentEvaluationManager {

    private static final AssignmentEvaluationManager instance = new AssignmentEvaluationManager();
    private final HashMap<String, Long> spentTimes = new HashMap<>();

    public static AssignmentEvaluationManager getInstance() {
        return instance;
    }

    public long getSpentTime(Assignment assignment) {
        Long time = spentTimes.get(assignment.getId());
        // An assignment that was never set counts as 0 seconds.
        return time != null ? time : 0;
    }

    public void setSpentTime(Assignment assignment, long seconds) {
        spentTimes.put(assignment.getId(), seconds);
    }
}
