/*
 * Gives typed access to the views of the sidebar_generic_fragment layout: a cover container, two
 * cover images, a RelativeLayout header, back-button views and a RecyclerView. The inflate
 * overloads inflate the layout and pass its root to bind. bind looks up each child by ID in a
 * fixed order and constructs the instance only when every one is found. The root LinearLayout also
 * fills sidebarLayout, so that field and getRoot return the same object.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

public final class SidebarGenericFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout coverContainer;

  @NonNull
  public final LinearLayout genericItem;

  @NonNull
  public final TextView itemBackTitle;

  @NonNull
  public final ImageView itemHome;

  @NonNull
  public final ImageView sidebarBackgroundCover;

  @NonNull
  public final ImageView sidebarCover;

  /**
   * RelativeLayout here, while the same ID maps to a ConstraintLayout in
   * SidebarGenericFragment2Binding. Each class must be bound only to its own layout, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout sidebarHeader;

  /**
   * bind assigns the root view itself, so this equals getRoot().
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
   * Private; only bind calls it, after all lookups have returned views.
   */
  private SidebarGenericFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout coverContainer, @NonNull LinearLayout genericItem,
      @NonNull TextView itemBackTitle, @NonNull ImageView itemHome,
      @NonNull ImageView sidebarBackgroundCover, @NonNull ImageView sidebarCover,
      @NonNull RelativeLayout sidebarHeader, @NonNull LinearLayout sidebarLayout,
      @NonNull RecyclerView sidebarRecyclerView, @NonNull TextView sidebarTitleView,
      @NonNull LinearLayout sidebarTopBackButton) {
    this.rootView = rootView;
    this.coverContainer = coverContainer;
    this.genericItem = genericItem;
    this.itemBackTitle = itemBackTitle;
    this.itemHome = itemHome;
    this.sidebarBackgroundCover = sidebarBackgroundCover;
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
  public static SidebarGenericFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidebarGenericFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root rather than parent, which is what bind
    // needs. Attaching then happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.sidebar_generic_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidebarGenericFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.cover_container;
      LinearLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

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

      id = R.id.sidebar_background_cover;
      ImageView sidebarBackgroundCover = ViewBindings.findChildViewById(rootView, id);
      if (sidebarBackgroundCover == null) {
        break missingId;
      }

      id = R.id.sidebar_cover;
      ImageView sidebarCover = ViewBindings.findChildViewById(rootView, id);
      if (sidebarCover == null) {
        break missingId;
      }

      id = R.id.sidebar_header;
      RelativeLayout sidebarHeader = ViewBindings.findChildViewById(rootView, id);
      if (sidebarHeader == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other type throws ClassCastException here,
      // after the seven lookups above succeed.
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

      return new SidebarGenericFragmentBinding((LinearLayout) rootView, coverContainer, genericItem,
          itemBackTitle, itemHome, sidebarBackgroundCover, sidebarCover, sidebarHeader, sidebarLayout,
          sidebarRecyclerView, sidebarTitleView, sidebarTopBackButton);
    }
    // id still holds the ID of the first lookup that returned null. For example, a layout lacking
    // cover_container fails at the very first step, and the message names cover_container whatever
    // else is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
