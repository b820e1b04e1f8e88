/*
 * Feeds search results into a list, one SearchContentView per ResultContent. Each row shows the
 * result's title and text and is recoloured for night or day mode from Config. The search term is
 * highlighted in yellow, and a tap on the row or on its text is reported to the listener passed
 * in. Rows are recycled through the view tag, which holds the view itself.
 */
package com.gallelio.search.js;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gallelio.Config;
import com.gallelio.R;

import java.util.List;

public class SearchContentListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<ResultContent> mItems;

    public interface SearchContentListInteractionListener {
        void onSearchContentSelected(ResultContent resultContent);
    }

    private SearchContentListInteractionListener mListener;


    public SearchContentListAdapter(Context context, List<ResultContent> items, SearchContentListInteractionListener mListener) {
        super();
        mContext = context;
        mItems = items;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return (getItems() != null) ? getItems().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ResultContent item = (ResultContent) getItem(position);
        SearchContentView view;

        if (convertView == null) {
            view = new SearchContentView(getContext());
            // The view stores itself as its tag, so a recycled convertView is read back through
            // getTag in the else branch.
            view.setTag(view);
        } else {
            view = (SearchContentView) convertView.getTag();
        }

        view.getPageTitleView().setText(item.getTitle());

        view.getTextView().setText(item.getValue());

        // Colours are set on every bind, not only on creation, because a recycled row may still
        // carry the other mode's colours.
        if (Config.getConfig().isNightMode()) {

            view.getLayout().setBackgroundColor(getContext().getResources().getColor(R.color.dark_night));
            view.getTextView().setTextColor(getContext().getResources().getColor(R.color.night_mode_text_color));
            view.getPageTitleView().setTextColor(getContext().getResources().getColor(R.color.white));
        } else {

            view.getLayout().setBackgroundColor(getContext().getResources().getColor(R.color.white));
            view.getTextView().setTextColor(getContext().getResources().getColor(R.color.dark_night));
            view.getPageTitleView().setTextColor(getContext().getResources().getColor(R.color.dark_night));
        }

        // Highlighting must follow setText, since it reads the text already in the view.
        view.highlightPhrase(item.getSearchTerm(), getContext().getResources().getColor(R.color.yellow));

        // One listener serves both the row and its text view, so a tap on either selects the same
        // item.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSearchContentSelected(item);
            }
        };
        view.setOnClickListener(listener);
        view.getTextView().setOnClickListener(listener);

        return view;
    }

    public Context getContext() {
        return mContext;
    }

    public List<ResultContent> getItems() {
        return mItems;
    }

    public void setItems(List<ResultContent> items) {
        this.mItems = items;
    }

    public int getSearchColor() {
        return R.color.red;
    }

    public int getBackgroundColor() {
        return R.color.white;
    }

    public int getTextColor() {
        return R.color.yellow;
    }
}
