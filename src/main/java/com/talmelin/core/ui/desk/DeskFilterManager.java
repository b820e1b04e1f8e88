/*
 * Keeps, for each content origin (shelf and store), two filter lists, native and user, plus for
 * each list the filters currently in effect, along with one shared search text. The singleton is
 * built on the first getInstance call from the internal config and the app config, and every
 * selected list starts empty. setFilters replaces a filter list and rebuilds its selected list in
 * place from item flags and chosen values. clear resets those flags and values but leaves the
 * selected list alone until the next rebuild. getSelectedStringFromFilters turns the same flags
 * into a comma-separated label.
 */
package com.talmelin.core.ui.desk;

import android.util.SparseArray;

import androidx.collection.ArraySet;

import com.talmelin.core.config.v4.app.ConfigFilter;
import com.talmelin.core.config.v4.app.ConfigFilters;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.LocalizationManager;

import java.util.HashMap;

public class DeskFilterManager {

    /**
     * Keys into each origin's map, passed as opt to the getters and to setFilters.
     */
    public static final int NATIVE_FILTERS = 0;
    public static final int USER_FILTERS = 1;

    private static DeskFilterManager instance;

    /**
     * Indexed by ContentManager.Origin ordinal. Only SHELF and STORE are populated, so any other
     * origin gets null from SparseArray.get.
     */
    private SparseArray<HashMap<Integer, ConfigFilters>> filtersByOrigin;
    private SparseArray<HashMap<Integer, ConfigFilters>> selectedFiltersByOrigin;
    private String searchText;

    /**
     * Must run for an origin before any getter or setter uses it, since they dereference that
     * origin's map directly.
     */
    private void initOrigin(ContentManager.Origin origin, ConfigFilters nativeFilters, ConfigFilters userFilters) {
        filtersByOrigin.put(origin.ordinal(), new HashMap<>());
        selectedFiltersByOrigin.put(origin.ordinal(), new HashMap<>());

        // native filters and an empty set of selected ones
        filtersByOrigin.get(origin.ordinal()).put(NATIVE_FILTERS, nativeFilters);
        selectedFiltersByOrigin.get(origin.ordinal()).put(NATIVE_FILTERS, new ConfigFilters());

        // user filters and an empty set of selected ones
        filtersByOrigin.get(origin.ordinal()).put(USER_FILTERS, userFilters);
        selectedFiltersByOrigin.get(origin.ordinal()).put(USER_FILTERS, new ConfigFilters());

    }

    private DeskFilterManager() {
        searchText = "";
        this.filtersByOrigin = new SparseArray<>();
        this.selectedFiltersByOrigin = new SparseArray<>();
        initOrigin(ContentManager.Origin.SHELF, ConfigManager.getInstance().getInternalConfig().shelf.filters.clone(), ConfigManager.getInstance().getConfigApp().screens.shelf.getFilters().clone());
        initOrigin(ContentManager.Origin.STORE, ConfigManager.getInstance().getInternalConfig().store.filters.clone(), ConfigManager.getInstance().getConfigApp().screens.shelf.getFilters().clone());
    }

    private void deselectAllItems(ConfigFilter filter) {
        if (filter.items != null && filter.items.size() > 0) {
            for (ConfigFilter item : filter.items) {
                item.selected = false;
            }
        }
    }

    /**
     * Clears every item first so that exactly the first item ends up selected; a null or empty
     * item list is left untouched.
     */
    private void selectFirstItem(ConfigFilter filter) {
        if (filter.items != null && filter.items.size() > 0) {
            for (ConfigFilter item : filter.items) {
                item.selected = false;
            }
            filter.items.get(0).selected = true;
        }
    }

    private void resetValues(ConfigFilter filter) {
        filter.selectedValues = new ArraySet<>();
    }

    private void resetRange(ConfigFilter filter) {
        filter.min = null;
        filter.max = null;
    }

    public static DeskFilterManager getInstance() {
        if (instance == null)
            instance = new DeskFilterManager();

        return instance;
    }

    /**
     * Resets each filter by type: checks all off, radios back to their first item, values to an
     * empty set, and range bounds to null. Other types are skipped, and the selected lists are not
     * rebuilt here.
     */
    public void clear(ConfigFilters filters) {
        for (int i = 0; i < filters.size(); ++i) {
            ConfigFilter filter = filters.get(i);
            switch (filter.type) {
                case "group_checks":
                    deselectAllItems(filter);
                    break;
                case "group_radios":
                    // a radio group always keeps one item selected
                    selectFirstItem(filter);
                    break;
                case "values":
                    resetValues(filter);
                    break;
                case "range":
                    resetRange(filter);
                    break;
            }
        }
    }

    @Deprecated
    public ConfigFilters getConfigFilters(ContentManager.Origin origin) {
        return this.filtersByOrigin.get(origin.ordinal()).get(USER_FILTERS);
    }

    public ConfigFilters getFilters(ContentManager.Origin origin, int opt) {
        return this.filtersByOrigin.get(origin.ordinal()).get(opt);
    }

    public String getSearchText() {
        return searchText;
    }

    public ConfigFilters getSelectedFilters(ContentManager.Origin origin, int opt) {
        return this.selectedFiltersByOrigin.get(origin.ordinal()).get(opt);
    }

    /**
     * Clears selected and refills it, keeping the same object so a reference from
     * getSelectedFilters stays current. An AND check group with A and C ticked adds A and C, while
     * an OR group adds itself once and stops at A. A radio group adds its selected item unless
     * that item's filter string is empty. A values filter is added once it has any chosen value.
     * Range filters are never added.
     */
    public void getSelectedFromFilters(ConfigFilters selected, ConfigFilters filters) {
        selected.clear();
        for (ConfigFilter filter : filters) {
            switch (filter.type) {
                case "group_checks":
                    for (ConfigFilter item : filter.items) {
                        if (item.selected) {
                            if ("AND".equals(filter.filter)) {
                                selected.add(item);
                            } else {
                                // if its "OR" mode, we want to add the entire group if one is selected
                                selected.add(filter);
                                break;
                            }
                        }
                    }
                    break;
                case "group_radios":
                    for (ConfigFilter item : filter.items) {
                        if (item.selected) {
                            if (!item.filter.isEmpty())
                                selected.add(item);
                            break;
                        }
                    }
                    break;
                case "values":
                    if (filter.selectedValues.size() > 0)
                        selected.add(filter);
                    break;
            }
        }
    }

    /**
     * For example, radio item Recent selected plus a values filter holding red and blue gives
     * "Recent, red, blue", with item names localized. The separator is added only once something
     * is already in the builder.
     */
    public String getSelectedStringFromFilters(ConfigFilters filters) {
        StringBuilder sb = new StringBuilder();
        for (ConfigFilter filter : filters) {
            switch (filter.type) {
                case "group_checks":
                case "group_radios":
                    for (ConfigFilter item : filter.items) {
                        if (item.selected) {
                            if (sb.length() > 0) {
                                sb.append(", ");
                            }
                            sb.append(LocalizationManager.getInstance().getString(item.name));
                        }
                    }
                    break;
                case "values":
                    for (Object item : filter.selectedValues) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(item.toString());
                    }
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * The constructor stores the empty string, so this stays false until setSearchText stores
     * non-empty text.
     */
    public boolean hasSearchText() {
        return !this.searchText.isEmpty();
    }

    @Deprecated
    public void setConfigFilters(ContentManager.Origin origin, ConfigFilters configFilters) {
        setFilters(origin, DeskFilterManager.USER_FILTERS, configFilters);
    }

    /**
     * The new list replaces the stored one, and the selected list for the same origin and option
     * is rebuilt from it immediately.
     */
    public void setFilters(ContentManager.Origin origin, int opt, ConfigFilters configFilters) {
        this.filtersByOrigin.get(origin.ordinal()).put(opt, configFilters);
        getSelectedFromFilters(this.selectedFiltersByOrigin.get(origin.ordinal()).get(opt), configFilters);
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
