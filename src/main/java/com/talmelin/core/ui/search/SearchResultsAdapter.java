/*
 * RecyclerView adapter over a mixed list of headers, page results and content results.
 * getItemViewType maps each item to type 0, 1 or 2. onCreateViewHolder inflates the cell layout
 * for that type, and onBindViewHolder binds the item through the holder of the matching class.
 * Clicks on page and content rows reach the listener with the item at that row. setData and
 * clearData replace the whole list and redraw every row.
 */
package com.talmelin.core.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;
import com.talmelin.core.ui.search.holders.ContentViewHolder;
import com.talmelin.core.ui.search.holders.HeaderViewHolder;
import com.talmelin.core.ui.search.holders.PageViewHolder;
import com.talmelin.core.ui.search.holders.ResultViewHolder;

import java.util.ArrayList;

public class SearchResultsAdapter extends RecyclerView.Adapter<ResultViewHolder> {
    /**
     * Receives the item behind a clicked page row or content row; header rows report nothing.
     */
    public interface SearchContentListInteractionListener {
        void onSearchPageSelected(SearchPageResult item);
        void onSearchContentSelected(SearchContentResult item);
    }

    /**
     * The adapter owns this list. setData copies the caller's elements into it, so later changes
     * to the caller's list do not show up here.
     */
    private ArrayList<Object> items;

    private final SearchContentListInteractionListener listener;

    public SearchResultsAdapter(SearchContentListInteractionListener listener) {
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * With no listener, clicks are ignored. The cast relies on the row being a page result, which
     * its holder type guarantees.
     */
    private void onPageItemClicked(int position, View v) {
        if (listener != null) {
            listener.onSearchPageSelected((SearchPageResult) items.get(position));
        }
    }

    private void onContentItemClicked(int position, View v) {
        if (listener != null) {
            listener.onSearchContentSelected((SearchContentResult) items.get(position));
        }
    }

    public void clearData() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof order fixes the mapping: header is 0, page is 1, content is 2, and any
        // other object is -1.
        Object item = items.get(position);

        if (item instanceof SearchResultHeader) {
            return 0;
        } else if (item instanceof SearchPageResult) {
            return 1;
        } else if (item instanceof SearchContentResult) {
            return 2;
        }

        return -1;
    }

    public void setData(ArrayList<Object> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        // The holder class follows from the view type, so each cast of the item matches the row's
        // item class.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((SearchResultHeader) items.get(position));
        } else if (holder instanceof PageViewHolder) {
            ((PageViewHolder) holder).bind((SearchPageResult) items.get(position));

            // The listener captures the position the row had when it was bound.
            holder.itemView.setOnClickListener((v) -> {
                this.onPageItemClicked(position, v);
            });
        } else if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).bind((SearchContentResult) items.get(position), this, position, position==items.size()-1);

            holder.itemView.setOnClickListener((v) -> {
                this.onContentItemClicked(position, v);
            });
        }
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ResultViewHolder holder = null;

        // viewType comes from getItemViewType, so cases 0, 1 and 2 mirror its header, page and
        // content mapping.
        switch (viewType) {
            case 0:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_header_cell, parent, false);
                holder = new HeaderViewHolder(headerView);
                break;
            case 1:
                View pageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_result_cell, parent, false);
                holder = new PageViewHolder(pageView);
                break;
            case 2:
                View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_content_result_cell, parent, false);
                holder = new ContentViewHolder(contentView);
                break;
        }

        return holder;
    }
}
