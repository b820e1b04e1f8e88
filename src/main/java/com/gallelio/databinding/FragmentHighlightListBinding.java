/*
 * Wraps the fragment_highlight_list layout, whose root is itself a RecyclerView, so the binding
 * holds that one view under two names. Callers inflate or bind, then reach the list through
 * highlightRecyclerView and the root through getRoot.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.gallelio.R;

public final class FragmentHighlightListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView highlightRecyclerView;

  private FragmentHighlightListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView highlightRecyclerView) {
    this.rootView = rootView;
    this.highlightRecyclerView = highlightRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHighlightListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHighlightListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false leaves attaching to
    // the check below. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_highlight_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHighlightListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed because the list is the root. A root of any other view type fails here
    // with ClassCastException.
    RecyclerView highlightRecyclerView = (RecyclerView) rootView;

    return new FragmentHighlightListBinding((RecyclerView) rootView, highlightRecyclerView);
  }
}
