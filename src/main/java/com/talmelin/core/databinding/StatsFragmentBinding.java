/*
 * Gives typed access to the stats_fragment layout, whose SwipeRefreshLayout root holds a
 * StatsAutofitRecyclerView. The inflate overloads inflate the layout and pass its root to bind.
 * bind casts the root, then looks up the list by ID before calling the private constructor. The
 * root fills both rootView and mainLayout.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;
import com.talmelin.core.ui.desk.items.stats.StatsAutofitRecyclerView;

public final class StatsFragmentBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final SwipeRefreshLayout mainLayout;

  @NonNull
  public final StatsAutofitRecyclerView recyclerStats;

  private StatsFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout mainLayout, @NonNull StatsAutofitRecyclerView recyclerStats) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.recyclerStats = recyclerStats;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.stats_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatsFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a SwipeRefreshLayout throws ClassCastException
      // before id is ever assigned. The break below runs only after id is set.
      SwipeRefreshLayout mainLayout = (SwipeRefreshLayout) rootView;

      id = R.id.recycler_stats;
      StatsAutofitRecyclerView recyclerStats = ViewBindings.findChildViewById(rootView, id);
      if (recyclerStats == null) {
        break missingId;
      }

      return new StatsFragmentBinding((SwipeRefreshLayout) rootView, mainLayout, recyclerStats);
    }
    // Only one lookup can fail, so a missing recycler_stats is the one case that reaches here, and
    // the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
