/*
 * Binds the workspace_list_item layout, a LinearLayout root holding a card, an image and a name
 * text, to typed fields. Each inflate overload ends in bind, which fails on the first absent view,
 * so every field of a returned holder is non-null.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.talmelin.core.R;

public final class WorkspaceListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView workspaceImage;

  @NonNull
  public final TextView workspaceName;

  private WorkspaceListItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull ImageView workspaceImage, @NonNull TextView workspaceName) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.workspaceImage = workspaceImage;
    this.workspaceName = workspaceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkspaceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the item gets no layout params derived from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkspaceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root only because attachToRoot is false. addView then attaches it
    // when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.workspace_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkspaceListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With card_view missing, nothing after it is looked up, and the message names card_view even
    // if the other two are absent too.
    missingId: {
      id = R.id.card_view;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.workspace_image;
      ImageView workspaceImage = rootView.findViewById(id);
      if (workspaceImage == null) {
        break missingId;
      }

      id = R.id.workspace_name;
      TextView workspaceName = rootView.findViewById(id);
      if (workspaceName == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new WorkspaceListItemBinding((LinearLayout) rootView, cardView, workspaceImage,
          workspaceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
