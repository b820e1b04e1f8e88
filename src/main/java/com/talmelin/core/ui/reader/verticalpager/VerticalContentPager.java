package com.talmelin.core.ui.reader.verticalpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talmelin.core.ui.reader.ReaderActivity;

/** The reader's page area for books paged up and down; a VerticalNavigator drives it. */
public class VerticalContentPager extends FrameLayout {

    private ReaderActivity activity;

    public VerticalContentPager(Context context) {
        super(context);
    }

    public VerticalContentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderActivity getActivity() {
        return activity;
    }

    public void setActivity(ReaderActivity activity) {
        this.activity = activity;
    }
}
