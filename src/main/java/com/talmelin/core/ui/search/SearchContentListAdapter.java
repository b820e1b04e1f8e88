/*
 * Adapts a list of search results to a list view, showing one reusable SearchContentView row per
 * result. getView fills each row with the page title, the excerpt, an occurrence count and a show
 * more or less label, then asks the row to highlight the search string. Tapping the count or the
 * show more or less button flips the result's expanded flag and redraws every row. Tapping the row
 * or its excerpt passes the result to the listener.
 */
package com.talmelin.core.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.ui.reader.ReaderActivity;
import com.talmelin.core.utils.HtmlUtils;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;

public class SearchContentListAdapter extends BaseAdapter {

    /**
     * Held by reference and shared with the caller. getCount treats null as an empty list, so the
     * list view requests no rows.
     */
    private ArrayList<SearchContentResult> items;
    private Context context;
    private SearchContentListInteractionListener listener;

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever items are inserted or removed.
        return position;
    }

    public int getBackgroundColor() {
        return ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryBackColor.getValue();
    }

    public int getTextColor() {
        return ConfigManager.getInstance().getConfigApp().theme.getTheme().fontDarkGrey.getValue();
    }

    public int getSearchColor() {
        return ReaderActivity.HIGHLIGHT_COLORS;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<SearchContentResult> getItems() {
        return items;
    }

    /**
     * Swaps the reference without calling notifyDataSetChanged, so the caller must do that for the
     * list view to redraw.
     */
    public void setItems(ArrayList<SearchContentResult> items) {
        this.items = items;
    }

    public interface SearchContentListInteractionListener {
        void onSearchContentSelected(SearchContentResult item);
    }

    public SearchContentListAdapter(Context context, ArrayList<SearchContentResult> items, SearchContentListInteractionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.getItems() != null ? this.getItems().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.getItems().get(position);
    }

    private void toggleExpanded(SearchContentResult item, View view) {
        // The flag is stored on the result, not the row, so it survives row recycling.
        // notifyDataSetChanged makes the list view call getView again for the visible rows, and
        // that rerun picks up the new label and highlighting.
        item.setExpanded(!item.isExpanded());
        this.notifyDataSetChanged();
    }

    private void selectResult(SearchContentResult item, View view) {
        this.listener.onSearchContentSelected(item);
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {

        SearchContentResult item = this.getItems().get(position);

        SearchContentView cellView = null;

        // A new row stores itself as its own tag, so a recycled row gives its SearchContentView
        // back through getTag. The cast assumes every recycled view was created here.
        if (view == null) {
            cellView = new SearchContentView(this.getContext());
            view = cellView;
            cellView.setTag(cellView);
        }
        else {
            cellView = (SearchContentView)view.getTag();
        }

        cellView.getPageTitleView().setText(HtmlUtils.fromHtml(item.getPageTitle()));
        cellView.getTextView().setText(item.getResult());
        // The singular key is used for exactly one text. For 3 texts the plural key is formatted
        // with 3.
        String occurrenceString = StringUtils.getString(item.getTexts().size() == 1 ? "GT_SEARCH_OCCURRENCE_MOBILE" : "GT_SEARCH_OCCURRENCES_MOBILE");
        cellView.getOccurrencesButton().setText(String.format(occurrenceString, item.getTexts().size()));
        cellView.getShowMoreLessButton().setText(StringUtils.getString(item.isExpanded() ? "GT_SHOW_LESS" : "GT_SHOW_MORE"));

        // With one occurrence there is nothing more to show, so the button is removed from the
        // layout. With zero texts it stays visible.
        cellView.getShowMoreLessButton().setVisibility(item.getTexts().size() == 1 ? View.GONE : View.VISIBLE);
        // Listeners are set again on every bind, so a recycled row acts on its current result and
        // not an earlier one.
        cellView.getShowMoreLessButton().setOnClickListener(v -> this.toggleExpanded(item, v));
        cellView.getOccurrencesButton().setOnClickListener(v -> this.toggleExpanded(item, v));

        cellView.getTextView().setTextColor(this.getTextColor());
        cellView.getPageTitleView().setTextColor(this.getTextColor());
        cellView.getOccurrencesButton().setTextColor(this.getTextColor());

        // This must follow setText on the excerpt, because highlightPhrase adds its spans on top
        // of the text the view already holds.
        cellView.highlightPhrase(item, this.getSearchColor());

        // The whole row and the excerpt both lead to the same selection callback.
        cellView.setOnClickListener(v -> this.selectResult(item, v));
        cellView.getTextView().setOnClickListener(v -> this.selectResult(item, v));

        return view;
    }
}
