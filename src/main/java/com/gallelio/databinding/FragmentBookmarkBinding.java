/*
 * Binds the bookmark layout, whose root is itself the RecyclerView, so rootView and
 * bookmarkRecyclerView are one object.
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
 * Holds the views of R.layout.fragment_bookmark.
 */
public final class FragmentBookmarkBinding implements ViewBinding {
  @NonNull
  private final androidx.recyclerview.widget.RecyclerView rootView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView bookmarkRecyclerView;

  private FragmentBookmarkBinding(@NonNull androidx.recyclerview.widget.RecyclerView rootView, @NonNull androidx.recyclerview.widget.RecyclerView bookmarkRecyclerView) {
    this.rootView = rootView;
    this.bookmarkRecyclerView = bookmarkRecyclerView;
  }

  @Override
  @NonNull
  public androidx.recyclerview.widget.RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookmarkBinding bind(@NonNull View rootView) {

    // No lookups are needed. The given view must itself be a RecyclerView or the casts throw
    // ClassCastException.
    return new FragmentBookmarkBinding((androidx.recyclerview.widget.RecyclerView) rootView, (androidx.recyclerview.widget.RecyclerView) rootView);
  }
}
