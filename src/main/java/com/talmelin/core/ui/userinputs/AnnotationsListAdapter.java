/*
 * Feeds a flat list of annotation items to a RecyclerView, with header rows and annotation rows as
 * two view types. Header rows get headerListener, which expands or collapses a header by inserting
 * or removing its children in the shared items list and then redrawing everything. Annotation rows
 * get the host activity as interaction listener, plus the current display mode. The items list is
 * held by reference, so changes the owner makes to it appear after a notify call.
 */
package com.talmelin.core.ui.userinputs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;

import java.util.ArrayList;

public class AnnotationsListAdapter extends RecyclerView.Adapter {

    /**
     * Edits items in place, so expand state exists only in the list contents. Collapse removes the
     * first equal entry of each child.
     */
    private UserInputHeaderListener headerListener = new UserInputHeaderListener() {
        @Override
        public void onExpand(UserInputItem parent, boolean expand) {
            if (expand) {
                // Children are added after the parent in the order of getChildren(). If the
                // parent is not in the list, indexOf gives -1 and the children go to position 0.
                int index = items.indexOf(parent) + 1;
                for (UserInputItem item : parent.getChildren()) {
                    items.add(index++, item);
                }
            } else {
                for (UserInputItem item : parent.getChildren()) {
                    items.remove(item);
                }
            }

            // A full refresh rather than range notifications, so every visible row is rebound.
            notifyDataSetChanged();
        }
    };

    private ArrayList<UserInputItem> items;
    private FragmentActivity activity;
    private AnnotationsListFragment.UserInputsListInteractionListener interactionListener;
    private int displayMode;

    public AnnotationsListAdapter(FragmentActivity activity, ArrayList<UserInputItem> items, int displayMode) {
        super();
        this.activity = activity;
        this.items = items;
        // The activity must implement the interaction listener; otherwise this cast throws
        // ClassCastException when the adapter is built.
        this.interactionListener = (AnnotationsListFragment.UserInputsListInteractionListener) activity;
        this.displayMode = displayMode;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for headers and 1 for everything else; onCreateViewHolder uses the same numbers
        // to pick the layout.
        return this.items.get(position).getType() == UserInputItem.Type.HEADER ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserInputItem item = items.get(position);
        // A null entry is skipped, which leaves the recycled holder showing its old contents.
        if (item != null) {
            if (item.getType() == UserInputItem.Type.HEADER) {
                ((AnnotationsHeaderHolder) holder).onBind(item);
            } else {
                ((AnnotationsItemHolder) holder).onBind(item, this.displayMode);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.annotations_header_cell, parent, false);
                return new AnnotationsHeaderHolder(view, activity, headerListener);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.annotations_cell, parent, false);
                return new AnnotationsItemHolder(view, activity, interactionListener);
        }

        // Reached only for a view type other than 0 or 1, and getItemViewType returns neither.
        return null;
    }

    public void setData(ArrayList<UserInputItem> items) {
        // Replaces the list reference, so from now on the header listener edits the new list.
        this.items = items;
        notifyDataSetChanged();
    }
    public void setDisplayMode(int mode) {
        // Takes effect only for rows bound after this call; no refresh is triggered here.
        this.displayMode = mode;
    }
    public interface UserInputHeaderListener {
        void onExpand(UserInputItem header, boolean expand);
    }
}
