/*
 * Binds the annotations_activity_generic layout, a FrameLayout root holding an app bar, toolbar,
 * TabLayout, ViewPager2, progress bar, two plain views and two container layouts. inflate creates
 * the tree and passes its root to bind, and bind can also take a tree built elsewhere. bind
 * resolves nine IDs in a fixed order and throws NullPointerException naming the first missing one,
 * so every field of a returned binding is non-null. The binding only keeps references; it does not
 * link the tabs to the pager or set up any listeners.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talmelin.core.R;

public final class AnnotationsActivityGenericBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout appbar;

  @NonNull
  public final ViewPager2 container;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed only as View, so a view of any class with this ID is accepted.
   */
  @NonNull
  public final View sepTabs;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Also a plain View; callers needing a more specific class must cast it themselves.
   */
  @NonNull
  public final View topbarShadowView;

  @NonNull
  public final RelativeLayout userInputsContainer;

  @NonNull
  public final ConstraintLayout userInputsWrapper;

  private AnnotationsActivityGenericBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout appbar, @NonNull ViewPager2 container,
      @NonNull ProgressBar progressBar, @NonNull View sepTabs, @NonNull TabLayout tabs,
      @NonNull Toolbar toolbar, @NonNull View topbarShadowView,
      @NonNull RelativeLayout userInputsContainer,
      @NonNull ConstraintLayout userInputsWrapper) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.container = container;
    this.progressBar = progressBar;
    this.sepTabs = sepTabs;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.topbarShadowView = topbarShadowView;
    this.userInputsContainer = userInputsContainer;
    this.userInputsWrapper = userInputsWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnnotationsActivityGenericBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not applied, and the caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnnotationsActivityGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the call returns the FrameLayout root that bind casts; passing parent
    // still lets it supply LayoutParams.
    View root = inflater.inflate(R.layout.annotations_activity_generic, parent, false);
    if (attachToParent) {
      // parent is required on this path, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnnotationsActivityGenericBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and stop at the first null, so only one missing ID is ever
    // reported.
    missingId: {
      id = R.id.appbar;
      LinearLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.container;
      ViewPager2 container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sep_tabs;
      // The target type is View, so no narrowing cast applies and this step can only fail when the
      // ID is absent.
      View sepTabs = ViewBindings.findChildViewById(rootView, id);
      if (sepTabs == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topbar_shadow_view;
      View topbarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (topbarShadowView == null) {
        break missingId;
      }

      id = R.id.userInputsContainer;
      RelativeLayout userInputsContainer = ViewBindings.findChildViewById(rootView, id);
      if (userInputsContainer == null) {
        break missingId;
      }

      id = R.id.userInputsWrapper;
      ConstraintLayout userInputsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (userInputsWrapper == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException here, after
      // all the lookups have succeeded.
      return new AnnotationsActivityGenericBinding((FrameLayout) rootView, appbar, container,
          progressBar, sepTabs, tabs, toolbar, topbarShadowView, userInputsContainer,
          userInputsWrapper);
    }
    // Only the ID from the failed step reaches here; for example, a missing tabs view after
    // appbar, container, progressBar and sep_tabs were found leaves id as R.id.tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
