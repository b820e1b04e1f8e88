/*
 * Binds the arrow-tree layout, whose only exposed view is its root LinearLayout, available both
 * through getRoot and as container.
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
 * Holds the views of R.layout.fragment_arrow_tree.
 */
public final class FragmentArrowTreeBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout container;

  private FragmentArrowTreeBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArrowTreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArrowTreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, since the root is added to it
    // directly.
    View root = inflater.inflate(R.layout.fragment_arrow_tree, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArrowTreeBinding bind(@NonNull View rootView) {

    // No child lookups happen, so bind cannot fail on a missing ID. It only requires the root to
    // be a LinearLayout, otherwise it throws ClassCastException.
    return new FragmentArrowTreeBinding((android.widget.LinearLayout) rootView, (android.widget.LinearLayout) rootView);
  }
}
