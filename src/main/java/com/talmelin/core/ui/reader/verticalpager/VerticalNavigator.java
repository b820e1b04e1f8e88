package com.talmelin.core.ui.reader.verticalpager;

import com.talmelin.core.ui.reader.SpineNavigator;

/** Goes from page to page up and down (top / bottom) in a VerticalContentPager. */
public class VerticalNavigator extends SpineNavigator {

    public VerticalNavigator() {
        super(true);
    }

    public void setPager(VerticalContentPager pager) {
        attach(pager, pager.getActivity());
    }
}
