/*
 * Measures as a normal RecyclerView, then sets the grid's span count to the number of 300dp
 * columns that fit the measured width.
 */
package com.talmelin.core.ui.desk.items.stats;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.core.ui.Utils;

/** A grid whose column count follows its width (one column per 300dp). */
public class StatsAutofitRecyclerView extends RecyclerView {

    private final GridLayoutManager manager;

    public StatsAutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        manager = new GridLayoutManager(context, 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Integer division rounds down and max keeps at least one column: a 650dp width gives 2
        // columns, and a 250dp width gives 1.
        manager.setSpanCount(Math.max(1, getMeasuredWidth() / Utils.dpToPx(getContext(), 300)));
    }
}
