/*
 * Keeps the annotation sort order as a static, lazily loaded setting stored per user in the user
 * preferences database, and sorts annotation lists with it. The sorters bottom sheet reads
 * getCurrentSort and the labels and writes through saveSort. sort applies the comparator that
 * matches the current setting.
 */
package com.talmelin.core.ui.userinputs;

import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.UsersManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AnnotationsSortersManager {
    public enum SortMethod {
        Content,
        Newest,
        Oldest,
    }

    /**
     * Cached for the life of the process: only a getCurrentSort call made while it is still null
     * reads the database, and saveSort overwrites it.
     */
    private static SortMethod currentSort;
    private static HashMap<String, String> labelKeys = new HashMap<String, String>() {{
        put(SortMethod.Content.toString(), "GT_ANNOTATIONS_SORT_CONTENT");
        put(SortMethod.Newest.toString(), "GT_ANNOTATIONS_SORT_NEW");
        put(SortMethod.Oldest.toString(), "GT_ANNOTATIONS_SORT_OLD");
    }};

    private static int compareByPage(UserInputItem item1, UserInputItem item2) {
        return Integer.compare(item1.getPageNumber(), item2.getPageNumber());
    }

    /**
     * The arguments are swapped so that larger lastUpdate values come first.
     */
    private static int compareByNewest(UserInputItem item1, UserInputItem item2) {
        return Long.compare(item2.getLastUpdate(), item1.getLastUpdate());
    }

    private static int compareByOldest(UserInputItem item1, UserInputItem item2) {
        return Long.compare(item1.getLastUpdate(), item2.getLastUpdate());
    }

    public static SortMethod getCurrentSort() {
        // An empty stored value, a name that is not a SortMethod (valueOf throws and the exception
        // is ignored), or no preferences database all fall back to Content.
        if (currentSort == null) {
            IDatabaseUserPreferences manager= (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
            if (manager != null) {
                var sort = manager.getAnnotationsSorter(UsersManager.getInstance().getUserId());

                if (!sort.isEmpty()) {
                    try {
                        currentSort = SortMethod.valueOf(sort);
                    } catch (IllegalArgumentException e) {}
                }
            }
            if (currentSort == null) {
                currentSort = SortMethod.Content;
            }
        }
        return currentSort;
    }

    public static String getTranslatedLabel(SortMethod sort) {
        return LocalizationManager.getInstance().translateString(labelKeys.get(sort.toString()));
    }

    /**
     * The cached value changes even when no preferences database is available, so the choice holds
     * for the session without being stored. The posted event carries false.
     */
    public static void saveSort(SortMethod sort, boolean needsUpdate) {
        currentSort = sort;

        IDatabaseUserPreferences manager= (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
        if (manager != null) {
            manager.setAnnotationsSorter(UsersManager.getInstance().getUserId(), sort.toString());
        }

        if (needsUpdate) {
            EventsManager.getEventBus().post(new AnnotationsNeedToUpdateEvent(false));
        }
    }

    public static void sort(ArrayList<UserInputItem> annotations) {
        Comparator<UserInputItem> comparator = null;

        // Called for its side effect of loading currentSort before the switch reads it.
        getCurrentSort();
        switch (currentSort) {
            case Content:
                comparator = (UserInputItem item1, UserInputItem item2) -> compareByPage(item1, item2);
                break;

            case Newest:
                comparator = (UserInputItem item1, UserInputItem item2) -> compareByNewest(item1, item2);
                break;

            case Oldest:
                comparator = (UserInputItem item1, UserInputItem item2) -> compareByOldest(item1, item2);
                break;
        }

        // Collections.sort is stable, so items with the same page or the same timestamp keep their
        // incoming order.
        Collections.sort(annotations, comparator);
    }
}
