/*
 * Binds the search screen. inflate loads R.layout.activity_search and hands the root view to bind.
 * bind looks up each child view by ID and throws as soon as one is missing. The root LinearLayout
 * is exposed both through getRoot and as rootSearchLayout, so these are the same view.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallelio.R;

/**
 * Holds the views of R.layout.activity_search.
 */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout rootSearchLayout;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final com.gallelio.view.EmptySubmitSearchView searchView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView searchResultRecyclerView;

  private ActivitySearchBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout rootSearchLayout, @NonNull androidx.appcompat.widget.Toolbar toolbar, @NonNull com.gallelio.view.EmptySubmitSearchView searchView, @NonNull androidx.recyclerview.widget.RecyclerView searchResultRecyclerView) {
    this.rootView = rootView;
    this.rootSearchLayout = rootSearchLayout;
    this.toolbar = toolbar;
    this.searchView = searchView;
    this.searchResultRecyclerView = searchResultRecyclerView;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, and attaching is done here instead. When attachToParent is
    // true the parent must be non-null, because the root is added to it directly.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    androidx.appcompat.widget.Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    // A missing toolbar, search view or result list throws NullPointerException naming the
    // resource. A layout edit that drops one of these IDs therefore fails at bind time rather than
    // on first use.
    if (toolbar == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
    }
    com.gallelio.view.EmptySubmitSearchView searchView = rootView.findViewById(R.id.searchView);
    if (searchView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.searchView));
    }
    androidx.recyclerview.widget.RecyclerView searchResultRecyclerView = rootView.findViewById(R.id.searchResultRecyclerView);
    if (searchResultRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.searchResultRecyclerView));
    }
    // Both casts assume the layout's root is a LinearLayout; any other root type throws
    // ClassCastException.
    return new ActivitySearchBinding((android.widget.LinearLayout) rootView, (android.widget.LinearLayout) rootView, toolbar, searchView, searchResultRecyclerView);
  }
}
