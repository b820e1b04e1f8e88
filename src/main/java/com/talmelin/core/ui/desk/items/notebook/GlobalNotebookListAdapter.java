/*
 * Adapter that shows a list of notebook items, inflating one row layout per holder and binding
 * rows by position. The list is kept by reference rather than copied, so changing it without
 * notifying the adapter leaves the rows out of step; the fragment instead builds a new adapter on
 * each refresh.
 */
package com.talmelin.core.ui.desk.items.notebook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.R;

import java.util.ArrayList;

/*
 * GlobalNotebookListAdapter.java
 */

public class GlobalNotebookListAdapter extends RecyclerView.Adapter {

/*------------------------------------------------------------------------------------------------------------------------------*/

// Variables

    private ArrayList<GlobalNoteBookItem> items;
    private FragmentActivity context;
    private GlobalNotebookItemHolder.GlobalNotebookItemListener listener;

/*------------------------------------------------------------------------------------------------------------------------------*/

// Lifecycle

    public GlobalNotebookListAdapter(FragmentActivity context, ArrayList<GlobalNoteBookItem> items, GlobalNotebookItemHolder.GlobalNotebookItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

/*------------------------------------------------------------------------------------------------------------------------------*/

// View management

    @Override
    public int getItemCount() {
        // Row count always equals the list size, with no header or footer rows.
        return this.items.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates GlobalNotebookItemHolder,
     * whatever the view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GlobalNotebookItemHolder) holder).onBind(context, this.items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_notebook_item, parent, false);
        // The activity is passed for tinting and image loading, while inflation above uses the
        // parent's context.
        return new GlobalNotebookItemHolder(itemView, context, listener);
    }

}
