/*
 * Binds the workspace_pager_item layout, a RelativeLayout root holding one RecyclerView, to a
 * typed holder. With a single required view, bind checks it directly instead of through a labeled
 * block.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmelin.core.R;

public final class WorkspacePagerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView workspaceRecyclerView;

  private WorkspacePagerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView workspaceRecyclerView) {
    this.rootView = rootView;
    this.workspaceRecyclerView = workspaceRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkspacePagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkspacePagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root that bind expects. The parent,
    // when given, only supplies layout params, unless attachToParent asks for addView, which then
    // needs it non-null.
    View root = inflater.inflate(R.layout.workspace_pager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkspacePagerItemBinding bind(@NonNull View rootView) {
    int id = R.id.workspace_recycler_view;
    RecyclerView workspaceRecyclerView = rootView.findViewById(id);
    if (workspaceRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Reached only when the RecyclerView exists; the cast expects a RelativeLayout root.
    return new WorkspacePagerItemBinding((RelativeLayout) rootView, workspaceRecyclerView);
  }
}
