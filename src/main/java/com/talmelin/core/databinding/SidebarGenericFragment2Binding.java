/*
 * Gives typed access to the views of the sidebar_generic_fragment2 layout, including a
 * ConstraintLayout header, back-button views and a RecyclerView, each held in a final field. The
 * inflate overloads inflate the layout and pass its root to bind. bind looks up every child by ID
 * in a fixed order and builds the instance only when all are found. The root LinearLayout is kept
 * both as rootView for getRoot and as sidebarLayout, so both refer to one object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

public final class SidebarGenericFragment2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout genericItem;

  @NonNull
  public final TextView itemBackTitle;

  @NonNull
  public final ImageView itemHome;

  @NonNull
  public final TextView sidebarAuthorView;

  @NonNull
  public final ImageView sidebarCover;

  /**
   * Declared as ConstraintLayout, so the view with ID sidebar_header in this layout must be one,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout sidebarHeader;

  /**
   * Set by bind to the root view itself rather than found by ID, so it is the object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout sidebarLayout;

  @NonNull
  public final RecyclerView sidebarRecyclerView;

  @NonNull
  public final TextView sidebarTitleView;

  @NonNull
  public final LinearLayout sidebarTopBackButton;

  /**
   * Private; instances come only from bind, once every lookup has succeeded.
   */
  private SidebarGenericFragment2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout genericItem, @NonNull TextView itemBackTitle,
      @NonNull ImageView itemHome, @NonNull TextView sidebarAuthorView,
      @NonNull ImageView sidebarCover, @NonNull ConstraintLayout sidebarHeader,
      @NonNull LinearLayout sidebarLayout, @NonNull RecyclerView sidebarRecyclerView,
      @NonNull TextView sidebarTitleView, @NonNull LinearLayout sidebarTopBackButton) {
    this.rootView = rootView;
    this.genericItem = genericItem;
    this.itemBackTitle = itemBackTitle;
    this.itemHome = itemHome;
    this.sidebarAuthorView = sidebarAuthorView;
    this.sidebarCover = sidebarCover;
    this.sidebarHeader = sidebarHeader;
    this.sidebarLayout = sidebarLayout;
    this.sidebarRecyclerView = sidebarRecyclerView;
    this.sidebarTitleView = sidebarTitleView;
    this.sidebarTopBackButton = sidebarTopBackButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SidebarGenericFragment2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidebarGenericFragment2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root instead of parent. Attaching, when
    // asked, happens on the next lines, and parent must then be non-null.
    View root = inflater.inflate(R.layout.sidebar_generic_fragment2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidebarGenericFragment2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.generic_item;
      LinearLayout genericItem = ViewBindings.findChildViewById(rootView, id);
      if (genericItem == null) {
        break missingId;
      }

      id = R.id.item_back_title;
      TextView itemBackTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemBackTitle == null) {
        break missingId;
      }

      id = R.id.item_home;
      ImageView itemHome = ViewBindings.findChildViewById(rootView, id);
      if (itemHome == null) {
        break missingId;
      }

      id = R.id.sidebar_author_view;
      TextView sidebarAuthorView = ViewBindings.findChildViewById(rootView, id);
      if (sidebarAuthorView == null) {
        break missingId;
      }

      id = R.id.sidebar_cover;
      ImageView sidebarCover = ViewBindings.findChildViewById(rootView, id);
      if (sidebarCover == null) {
        break missingId;
      }

      id = R.id.sidebar_header;
      ConstraintLayout sidebarHeader = ViewBindings.findChildViewById(rootView, id);
      if (sidebarHeader == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException after the
      // six lookups above have passed.
      LinearLayout sidebarLayout = (LinearLayout) rootView;

      id = R.id.sidebar_recycler_view;
      RecyclerView sidebarRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sidebarRecyclerView == null) {
        break missingId;
      }

      id = R.id.sidebar_title_view;
      TextView sidebarTitleView = ViewBindings.findChildViewById(rootView, id);
      if (sidebarTitleView == null) {
        break missingId;
      }

      id = R.id.sidebar_top_back_button;
      LinearLayout sidebarTopBackButton = ViewBindings.findChildViewById(rootView, id);
      if (sidebarTopBackButton == null) {
        break missingId;
      }

      return new SidebarGenericFragment2Binding((LinearLayout) rootView, genericItem, itemBackTitle,
          itemHome, sidebarAuthorView, sidebarCover, sidebarHeader, sidebarLayout,
          sidebarRecyclerView, sidebarTitleView, sidebarTopBackButton);
    }
    // id is left at the failed lookup's ID, so only the first missing view is named. If
    // sidebar_cover and sidebar_title_view are both absent, the message names sidebar_cover.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
