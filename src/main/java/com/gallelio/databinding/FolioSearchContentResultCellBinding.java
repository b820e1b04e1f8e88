/*
 * Binds one search-result row: the matched text and the page title, under a LinearLayout root.
 * inflate loads R.layout.folio_search_content_result_cell and passes the view to bind. The root
 * also serves as searchItemLayout, so both fields hold the same view.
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
 * Holds the views of R.layout.folio_search_content_result_cell.
 */
public final class FolioSearchContentResultCellBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout searchItemLayout;

  @NonNull
  public final android.widget.TextView searchValueTextView;

  @NonNull
  public final android.widget.TextView searchPageTitleTextView;

  private FolioSearchContentResultCellBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout searchItemLayout, @NonNull android.widget.TextView searchValueTextView, @NonNull android.widget.TextView searchPageTitleTextView) {
    this.rootView = rootView;
    this.searchItemLayout = searchItemLayout;
    this.searchValueTextView = searchValueTextView;
    this.searchPageTitleTextView = searchPageTitleTextView;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolioSearchContentResultCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolioSearchContentResultCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached. With attachToParent true it is added to parent, which must
    // then be non-null.
    View root = inflater.inflate(R.layout.folio_search_content_result_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolioSearchContentResultCellBinding bind(@NonNull View rootView) {
    android.widget.TextView searchValueTextView = rootView.findViewById(R.id.searchValueTextView);
    // Each of the two text views is required; a missing one throws NullPointerException with the
    // resource name.
    if (searchValueTextView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.searchValueTextView));
    }
    android.widget.TextView searchPageTitleTextView = rootView.findViewById(R.id.searchPageTitleTextView);
    if (searchPageTitleTextView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.searchPageTitleTextView));
    }
    // The root is passed twice, once as root and once as searchItemLayout, and it must be a
    // LinearLayout or the cast throws.
    return new FolioSearchContentResultCellBinding((android.widget.LinearLayout) rootView, (android.widget.LinearLayout) rootView, searchValueTextView, searchPageTitleTextView);
  }
}
