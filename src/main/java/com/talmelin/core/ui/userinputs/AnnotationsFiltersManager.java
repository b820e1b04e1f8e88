/*
 * Holds the annotation filter as a lazily loaded, process-wide static that is persisted as JSON in
 * the user preferences database under the current user id. getCurrentFilter loads it on first use,
 * saveFilter replaces and stores it, and the bottom sheet reads and writes it through these
 * methods. filter removes items from a list in place after the filter has been normalized, so a
 * group with all options on or all options off keeps everything. The Filter fields are public and
 * are the form in which Gson stores the filter.
 */
package com.talmelin.core.ui.userinputs;

import com.google.gson.Gson;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.userinputs.HighlightManager;

import java.util.ArrayList;

public class AnnotationsFiltersManager
{
    public static class Filter
    {
        /**
         * Non-static inner class holding one highlight color value, the localization key of its
         * name and whether it is on.
         */
        public class FilterColor
        {
            private int color;
            private String nameKey;
            private boolean enabled;

            public int getColor()
            {
                return color;
            }

            public FilterColor(int color, String nameKey, boolean enabled)
            {
                this.color = color;
                this.nameKey = nameKey;
                this.enabled = enabled;
            }

            public String getName()
            {
                return this.nameKey;
            }

            public boolean isEnabled()
            {
                return enabled;
            }

            public FilterColor setEnabled(boolean enabled)
            {
                this.enabled = enabled;
                return this;
            }
        }

        public boolean mHighlights;
        public boolean mNotes;
        public ArrayList<FilterColor> mColors;

        /**
         * Five colors are always built in a fixed order from HighlightManager colors 0 to 4, so
         * the bottom sheet's rows depend on that order and each starts with the given enabled
         * flag.
         */
        public Filter(boolean enabled)
        {
            mHighlights = enabled;
            mNotes = enabled;
            mColors = new ArrayList<Filter.FilterColor>();
            mColors.add(new Filter.FilterColor(HighlightManager.getInstance().getColors().get(0), "GT_READER_HIGHLIGHT_YELLOW_COLOR", enabled));
            mColors.add(new Filter.FilterColor(HighlightManager.getInstance().getColors().get(1), "GT_READER_HIGHLIGHT_GREEN_COLOR", enabled));
            mColors.add(new Filter.FilterColor(HighlightManager.getInstance().getColors().get(2), "GT_READER_HIGHLIGHT_BLUE_COLOR", enabled));
            mColors.add(new Filter.FilterColor(HighlightManager.getInstance().getColors().get(3), "GT_READER_HIGHLIGHT_PINK_COLOR", enabled));
            mColors.add(new Filter.FilterColor(HighlightManager.getInstance().getColors().get(4), "GT_READER_HIGHLIGHT_PURPLE_COLOR", enabled));
        }

        public void clear()
        {
            mHighlights = false;
            mNotes = false;
            for (FilterColor color : mColors)
            {
                color.setEnabled(false);
            }
        }

        public ArrayList<FilterColor> getColors()
        {
            return mColors;
        }

        /**
         * Finds the first entry with exactly this color value and returns its flag; if no entry
         * matches, the result is false.
         */
        public boolean hasColorEnabled(int color)
        {
            for (FilterColor filter : mColors)
            {
                if (filter.color == color)
                {
                    return filter.isEnabled();
                }
            }
            return false;
        }

        public boolean hasHighlights()
        {
            return mHighlights;
        }

        public boolean hasNotes()
        {
            return mNotes;
        }

        public Filter setHighlights(boolean enabled)
        {
            this.mHighlights = enabled;
            return this;
        }

        public Filter setNotes(boolean enabled)
        {
            this.mNotes = enabled;
            return this;
        }
    }

    /**
     * Cached filter that every static method shares; it stays null until getCurrentFilter or
     * saveFilter sets it.
     */
    private static Filter currentFilter;

    // Nothing selected and everything selected both mean "show all"
    private static Filter normalizeFilter(Filter filter)
    {
        // Starts with everything on, then copies only the groups that make a real choice.
        Filter normalized = new Filter(true);
        // Highlights and notes are copied only when they differ; for example, highlights on and
        // notes off keeps only highlights, while both on or both off keeps both.
        if (filter.hasHighlights() != filter.hasNotes())
        {
            normalized.setHighlights(filter.hasHighlights());
            normalized.setNotes(filter.hasNotes());
        }
        boolean identical = true;
        // Compares each color with the previous one, so the loop ends with identical still true
        // only when all five flags agree.
        for (int i = 1; i < filter.getColors().size(); ++i)
        {
            if (filter.getColors().get(i - 1).isEnabled() != filter.getColors().get(i).isEnabled())
            {
                identical = false;
                break;
            }
        }
        if (!identical)
        {
            for (int i = 0; i < filter.getColors().size(); ++i)
            {
                normalized.getColors().get(i).setEnabled(filter.getColors().get(i).isEnabled());
            }
        }
        return normalized;
    }

    public static void clear()
    {
        // Changes only the cached filter in memory; nothing is written to the database and no
        // event is posted.
        getCurrentFilter().clear();
    }

    public static void filter(ArrayList<UserInputItem> items)
    {
        ArrayList<UserInputItem> itemsToRemove = new ArrayList<>();
        Filter filter = normalizeFilter(AnnotationsFiltersManager.getCurrentFilter());
        // Only highlight and note items can be removed; a highlight needs highlights on and its
        // color enabled, and notes follow the same rule; items of any other type stay.
        for (UserInputItem item : items)
        {
            if (item.getType() == UserInputItem.Type.HIGHLIGHT)
            {
                if (!filter.hasHighlights() || !filter.hasColorEnabled(item.getHighlight().getColor()))
                {
                    itemsToRemove.add(item);
                }
            }
            else if (item.getType() == UserInputItem.Type.NOTE)
            {
                if (!filter.hasNotes() || !filter.hasColorEnabled(item.getNote().getColor()))
                {
                    itemsToRemove.add(item);
                }
            }
        }
        // Removal is done in a second pass because removing items while iterating over the same
        // list in a for-each loop throws ConcurrentModificationException.
        for (UserInputItem itemToRemove : itemsToRemove)
        {
            items.remove(itemToRemove);
        }
    }

    public static Filter getCurrentFilter()
    {
        if (currentFilter == null)
        {
            IDatabaseUserPreferences dbUserPreferences = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
            if (dbUserPreferences != null)
            {
                String json = dbUserPreferences.getAnnotationsFilters(UsersManager.getInstance().getUserId());
                // An empty string means nothing has been saved yet, so the default is used.
                if (!json.isEmpty())
                {
                    Gson gson = new Gson();
                    try
                    {
                        currentFilter = gson.fromJson(json, Filter.class);
                    }
                    catch (IllegalArgumentException ex)
                    {
                    }
                }
            }
            // Covers a missing database, no stored JSON, and parsing that left the filter null,
            // falling back to a filter with everything off.
            if (currentFilter == null)
            {
                currentFilter = new Filter(false);
            }
        }
        return currentFilter;
    }

    /**
     * Checks the stored filter without normalizing it, so any single flag that is on counts, even
     * when normalizing would turn it into show all.
     */
    public static boolean isEnabled()
    {
        if (getCurrentFilter().hasHighlights())
        {
            return true;
        }
        if (getCurrentFilter().hasNotes())
        {
            return true;
        }
        for (Filter.FilterColor filter : getCurrentFilter().getColors())
        {
            if (filter.isEnabled())
            {
                return true;
            }
        }

        return false;
    }

    public static void saveFilter(Filter filter, boolean syncWithUi)
    {
        // The cache is replaced before writing, so later reads get this object even when no
        // preferences database is available.
        AnnotationsFiltersManager.currentFilter = filter;
        IDatabaseUserPreferences dbUserPreferences = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
        if (dbUserPreferences != null)
        {
            dbUserPreferences.setAnnotationsFilters(UsersManager.getInstance().getUserId(), (new Gson()).toJson(filter));
        }
        if (syncWithUi)
        {
            EventsManager.getEventBus().post(new AnnotationsNeedToUpdateEvent(false));
        }
    }
}
