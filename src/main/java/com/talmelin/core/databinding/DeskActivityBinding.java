/*
 * Holds typed references to the views of the desk_activity layout: a CoordinatorLayout root with a
 * toolbar, logo, title, bottom navigation view, content frame and loader frame. inflate turns the
 * layout into views and passes the root to bind, while bind alone serves a root that was inflated
 * elsewhere. bind looks for each of the eight children in turn and builds the binding only when
 * all of them exist. The first missing child ends the search with an exception that names its ID.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talmelin.core.R;

public final class DeskActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final LinearLayout customBar;

  @NonNull
  public final FrameLayout inAppLoader;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topbarLayout;

  /**
   * Private; bind calls it only after all eight lookups have returned non-null views.
   */
  private DeskActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout content,
      @NonNull LinearLayout customBar, @NonNull FrameLayout inAppLoader, @NonNull ImageView logo,
      @NonNull TextView title, @NonNull Toolbar toolbar, @NonNull LinearLayout topbarLayout) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.content = content;
    this.customBar = customBar;
    this.inAppLoader = inAppLoader;
    this.logo = logo;
    this.title = title;
    this.toolbar = toolbar;
    this.topbarLayout = topbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeskActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeskActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and then calling addView separately means the binding wraps the layout
    // root. Attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.desk_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeskActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The fields bottomNavigation and topbarLayout come from the underscored IDs
      // bottom_navigation and topbar_layout. The search goes through the eight IDs in field order
      // and stops at the first one it cannot find; for example, with toolbar and logo both
      // missing, the message names logo.
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.customBar;
      LinearLayout customBar = ViewBindings.findChildViewById(rootView, id);
      if (customBar == null) {
        break missingId;
      }

      id = R.id.inAppLoader;
      FrameLayout inAppLoader = ViewBindings.findChildViewById(rootView, id);
      if (inAppLoader == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topbar_layout;
      LinearLayout topbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topbarLayout == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout. Any other root type throws ClassCastException here,
      // after every child has been found.
      return new DeskActivityBinding((CoordinatorLayout) rootView, bottomNavigation, content,
          customBar, inAppLoader, logo, title, toolbar, topbarLayout);
    }
    // Turns the failed ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
