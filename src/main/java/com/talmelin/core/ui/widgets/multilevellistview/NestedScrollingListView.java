/*
 * A ListView that acts as a nested scrolling child by passing each NestedScrollingChild method to
 * a NestedScrollingChildHelper. Nested scrolling is switched on in both constructors, so a
 * cooperating parent is offered scroll and fling deltas. The helper keeps the enabled flag and the
 * current nested scrolling parent, so these methods share its state. startNestedScroll must
 * succeed before the dispatch calls reach a parent.
 */
package com.talmelin.core.ui.widgets.multilevellistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedScrollingListView extends ListView implements NestedScrollingChild
{
    /**
     * Must be created before setNestedScrollingEnabled is called, because that override uses it.
     */
    private final NestedScrollingChildHelper nestedScrollingHelper;

    /**********************************************************************************************/
    // ----------------------------
    // Constructors
    // ----------------------------
    /**********************************************************************************************/

    public NestedScrollingListView(final Context context)
    {
        super(context);
        this.nestedScrollingHelper = new NestedScrollingChildHelper(this);
        // Enabled by default, so the list takes part in nested scrolling without extra setup.
        setNestedScrollingEnabled(true);
    }

    public NestedScrollingListView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.nestedScrollingHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**********************************************************************************************/
    // ----------------------------
    // Methods
    // ----------------------------
    /**********************************************************************************************/

    @Override
    public boolean dispatchNestedFling(final float velocityX, final float velocityY, final boolean consumed)
    {
        // Offers a fling to the parent after this list has handled it. The consumed value tells
        // the parent whether this list used the fling.
        return this.nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(final float velocityX, final float velocityY)
    {
        // Lets the parent take a fling before this list does. True means the parent consumed it.
        return this.nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(final int dx, final int dy, final int[] consumed, final int[] offsetInWindow)
    {
        // The parent writes the distance it took into consumed. offsetInWindow receives how far
        // this view moved in its window.
        return this.nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, final int[] offsetInWindow)
    {
        // Reports the distance this list scrolled and the leftover distance it did not use, so the
        // parent can scroll by the remainder.
        return this.nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent()
    {
        // True only while a nested scroll started by startNestedScroll is in progress with a
        // parent.
        return this.nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled()
    {
        return this.nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(final boolean enabled)
    {
        // When disabled, the helper stops any nested scroll in progress and later dispatch calls
        // do nothing.
        this.nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes)
    {
        // Searches up the view hierarchy for a parent that accepts the given axes. Returns true
        // only if one is found, and the dispatch calls depend on that parent.
        return this.nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll()
    {
        // Ends the nested scroll and clears the parent that the helper stored.
        this.nestedScrollingHelper.stopNestedScroll();
    }

}
