/*
 * Binds the global_notebook_activity layout, whose root is a SwipeRefreshLayout holding a
 * RecyclerView and a TextView. inflate creates the tree and calls bind. bind looks up list and
 * place_holder by ID, reuses the root itself as mainLayout, then passes all three to the private
 * constructor. A missing ID stops bind with an exception naming it.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

public final class GlobalNotebookActivityBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * The same object getRoot returns; bind assigns it from the root itself instead of from a
   * lookup.
   */
  @NonNull
  public final SwipeRefreshLayout mainLayout;

  @NonNull
  public final TextView placeHolder;

  private GlobalNotebookActivityBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView list, @NonNull SwipeRefreshLayout mainLayout,
      @NonNull TextView placeHolder) {
    this.rootView = rootView;
    this.list = list;
    this.mainLayout = mainLayout;
    this.placeHolder = placeHolder;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlobalNotebookActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GlobalNotebookActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams here; attaching happens separately, and a
    // true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.global_notebook_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlobalNotebookActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root is taken directly because findChildViewById looks only beneath rootView and could
      // never return the root itself; a root of another type throws ClassCastException here,
      // before place_holder is checked.
      SwipeRefreshLayout mainLayout = (SwipeRefreshLayout) rootView;

      id = R.id.place_holder;
      TextView placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      return new GlobalNotebookActivityBinding((SwipeRefreshLayout) rootView, list, mainLayout,
          placeHolder);
    }
    // id holds whichever of list or place_holder was absent; if both are missing, only list is
    // reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
