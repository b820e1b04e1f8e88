/*
 * Binds the views of the workspace_activity layout to typed fields, with a FrameLayout root. Each
 * inflate overload ends in bind, which requires four child views and treats the background image
 * as optional. That field may therefore hold null, and callers must check it before use.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmelin.core.R;

public final class WorkspaceActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Null whenever the inflated layout has no view with the background_image id; bind never throws
   * over it.
   */
  @Nullable
  public final ImageView backgroundImage;

  @NonNull
  public final RelativeLayout disabledScreenLayout;

  @NonNull
  public final TextView disabledScreenText;

  @NonNull
  public final RelativeLayout workspaceContainer;

  @NonNull
  public final RelativeLayout workspaceWrapper;

  private WorkspaceActivityBinding(@NonNull FrameLayout rootView,
      @Nullable ImageView backgroundImage, @NonNull RelativeLayout disabledScreenLayout,
      @NonNull TextView disabledScreenText, @NonNull RelativeLayout workspaceContainer,
      @NonNull RelativeLayout workspaceWrapper) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.disabledScreenLayout = disabledScreenLayout;
    this.disabledScreenText = disabledScreenText;
    this.workspaceContainer = workspaceContainer;
    this.workspaceWrapper = workspaceWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkspaceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkspaceActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root instead of the parent.
    // Attaching is done separately and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.workspace_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkspaceActivityBinding bind(@NonNull View rootView) {
    // The background image is optional; the other views are required.
    ImageView backgroundImage = rootView.findViewById(R.id.background_image);

    // Leaves the block with the id of the first missing view.
    int id;
    // The order decides which id is reported: with both workspaceContainer and workspaceWrapper
    // absent, the exception names workspaceContainer.
    missingId: {
      id = R.id.disabledScreenLayout;
      RelativeLayout disabledScreenLayout = rootView.findViewById(id);
      if (disabledScreenLayout == null) {
        break missingId;
      }

      id = R.id.disabledScreenText;
      TextView disabledScreenText = rootView.findViewById(id);
      if (disabledScreenText == null) {
        break missingId;
      }

      id = R.id.workspaceContainer;
      RelativeLayout workspaceContainer = rootView.findViewById(id);
      if (workspaceContainer == null) {
        break missingId;
      }

      id = R.id.workspaceWrapper;
      RelativeLayout workspaceWrapper = rootView.findViewById(id);
      if (workspaceWrapper == null) {
        break missingId;
      }

      // The optional image is passed as found, possibly null; the cast expects a FrameLayout root.
      return new WorkspaceActivityBinding((FrameLayout) rootView, backgroundImage,
          disabledScreenLayout, disabledScreenText, workspaceContainer, workspaceWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
