/*
 * Parses a JSON array of contents, each with an id and a statistics object that holds total and
 * read page counts.
 */
package com.talmelin.core.apis.v2.statistics;

import java.util.ArrayList;

/** Reading statistics of contents. */
public class APIStatisticsResponse extends ArrayList<APIStatisticsResponse.ContentStat> {

    public static class Statistics {
        public int pagesTotal;
        public int readPages;

        public int getPagesTotal() {
            return pagesTotal;
        }

        public int getReadPages() {
            return readPages;
        }
    }

    public static class ContentStat {
        public String id;
        /**
         * Gson leaves this null when an item has no statistics object, so check it before reading
         * the counts.
         */
        public Statistics statistics;
    }
}
