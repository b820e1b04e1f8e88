/*
 * Gives typed access to the app bar, web view and toolbar of the activity_external_link layout,
 * whose root must be a LinearLayout. An instance comes from inflate, which builds the layout and
 * passes its root to bind, or from bind on an existing tree. bind throws if any of the three views
 * is absent, so every field is set once an instance exists.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.talmelin.core.R;

public final class ActivityExternalLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final WebView externalLinkWebView;

  @NonNull
  public final Toolbar filtersToolbar;

  private ActivityExternalLinkBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull WebView externalLinkWebView,
      @NonNull Toolbar filtersToolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.externalLinkWebView = externalLinkWebView;
    this.filtersToolbar = filtersToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExternalLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExternalLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching happens below so that root, not
    // parent, reaches bind, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_external_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExternalLinkBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw with id still holding the ID that was not found, so
    // lookups stop at the first gap.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.external_link_web_view;
      WebView externalLinkWebView = ViewBindings.findChildViewById(rootView, id);
      if (externalLinkWebView == null) {
        break missingId;
      }

      id = R.id.filters_toolbar;
      Toolbar filtersToolbar = ViewBindings.findChildViewById(rootView, id);
      if (filtersToolbar == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException even after all three lookups succeed.
      return new ActivityExternalLinkBinding((LinearLayout) rootView, appBarLayout,
          externalLinkWebView, filtersToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
