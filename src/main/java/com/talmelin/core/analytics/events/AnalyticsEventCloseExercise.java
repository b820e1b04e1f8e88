/*
 * An event that carries the closed exercise's ids and its result as JSON. params is transient, so
 * Java serialisation and Gson's default settings leave it out, and it is available only through
 * getParams.
 */
package com.talmelin.core.analytics.events;

import org.json.JSONObject;

/** An exercise was closed; params hold its result (scorePerc...). */
public class AnalyticsEventCloseExercise {

    /** The exercise as the reader page reports it. */
    public static class Exercise {
        private final String fid;
        private final String pageId;
        private final String sharingId;

        /**
         * The ids are stored as given, and null is accepted.
         */
        public Exercise(String fid, String pageId, String sharingId) {
            this.fid = fid;
            this.pageId = pageId;
            this.sharingId = sharingId;
        }

        public String getFid() {
            return fid;
        }

        public String getPageId() {
            return pageId;
        }

        public String getSharingId() {
            return sharingId;
        }
    }

    private final Exercise exercise;
    transient private final JSONObject params;

    public AnalyticsEventCloseExercise(Exercise exercise, JSONObject params) {
        this.exercise = exercise;
        this.params = params;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public JSONObject getParams() {
        return params;
    }
}
