/*
 * init binds the results frame, indicators and list from the activity's layout and must run first,
 * because the other methods use those views unchecked, except onBackPressed and
 * onConfigurationChanged. onCreateOptionsMenu installs a SearchView on the search menu item, and
 * submitting a query runs search, which fills the adapter from the indexation manager and shows
 * the frame. The expanded flag follows the action view, and each expand or collapse is reported to
 * the activity's onSearchExpand.
 */
package com.talmelin.core.ui.reader;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.talmelin.core.R;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.Indexation.IndexationManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.ui.search.SearchContentListAdapter;
import com.talmelin.core.ui.search.SearchContentResult;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;

/**
 * Search in the open book from the reader's top bar: the search field expands in the bar, the
 * matching pages are listed over the page (results_frame) and picking one opens that page with
 * the searched words marked.
 */
public class SearchUiController implements SearchContentListAdapter.SearchContentListInteractionListener {

    public interface ISearchUIControllerListener {
        void onSearchExpand(boolean expanded, boolean cancel);
    }

    private final ReaderActivity activity;
    private View resultsFrame;
    private TextView searchIndicator;
    private TextView resultNumberIndicator;
    private SearchContentListAdapter adapter;
    private MenuItem searchItem;
    private SearchView searchView;
    /**
     * True from the action view's expand until its collapse or close.
     */
    private boolean expanded;

    public SearchUiController(ReaderActivity activity) {
        this.activity = activity;
    }

    public void init() {
        resultsFrame = activity.findViewById(R.id.results_frame);
        searchIndicator = activity.findViewById(R.id.search_indicator);
        resultNumberIndicator = activity.findViewById(R.id.result_number_indicator);
        ListView results = activity.findViewById(R.id.search_results);
        adapter = new SearchContentListAdapter(activity, new ArrayList<>(), this);
        results.setAdapter(adapter);
        resultsFrame.setVisibility(View.GONE);
    }

    public void onCreateOptionsMenu(Menu menu) {
        searchItem = menu.findItem(R.id.action_search);
        // A menu without the search item leaves searchItem and searchView null, which close
        // tolerates.
        if (searchItem == null) {
            return;
        }
        searchView = new SearchView(activity);
        searchItem.setActionView(searchView);
        // COLLAPSE_ACTION_VIEW makes the item start as an icon that expands into the field, which
        // drives the expand and collapse callbacks below.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                expanded = true;
                activity.onSearchExpand(true, false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Read before the frame is hidden, so collapsing while results were shown is
                // reported as a cancel.
                boolean cancel = resultsFrame.getVisibility() == View.VISIBLE;
                expanded = false;
                resultsFrame.setVisibility(View.GONE);
                activity.onSearchExpand(false, cancel);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /** Lists the pages of the open book that hold the words. */
    public void search(String text) {
        Book book = ReaderEngine.getInstance().getBook();
        // A blank query or no open book leaves the current results unchanged.
        if (book == null || StringUtils.isBlank(text)) {
            return;
        }
        String searchString = text.trim();
        // Example: "  cell " is trimmed to "cell", and each result is tagged with "cell" and its
        // page title, so the list and the later highlight on the page both use the trimmed words.
        ArrayList<SearchContentResult> results = IndexationManager.getInstance().searchMatches(book, searchString);
        // A null list counts as no matches, so the indicator still shows a count of 0.
        if (results == null) {
            results = new ArrayList<>();
        }
        for (SearchContentResult result : results) {
            result.setSearchString(searchString);
            result.setPageTitle(book.getPageTitle(result.getPageId()));
        }
        adapter.setItems(results);
        adapter.notifyDataSetChanged();
        searchIndicator.setText(searchString);
        // The singular key is used only for exactly one match; 0 and 2 both take the plural key.
        resultNumberIndicator.setText(String.format(StringUtils.getString(results.size() == 1 ? "GT_SEARCH_OCCURRENCE_MOBILE" : "GT_SEARCH_OCCURRENCES_MOBILE"), results.size()));
        resultsFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchContentSelected(SearchContentResult item) {
        resultsFrame.setVisibility(View.GONE);
        ReaderEngine.PagePosition position = new ReaderEngine.PagePosition(item.getPageId());
        // Carrying the search string in the position lets the opened page mark the searched words.
        position.search = item.getSearchString();
        activity.getReaderNavigation().goToPage(position);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void close() {
        // collapseActionView also fires the collapse listener above, which reports the collapse to
        // the activity.
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
        }
        resultsFrame.setVisibility(View.GONE);
        expanded = false;
    }

    /** Back first hides the results, then closes the search field; false when search was closed. */
    public boolean onBackPressed() {
        if (resultsFrame != null && resultsFrame.getVisibility() == View.VISIBLE) {
            resultsFrame.setVisibility(View.GONE);
            return true;
        }
        if (expanded) {
            close();
            return true;
        }
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
