/*
 * Gives typed references to the views of the user_inputs_activity_generic layout. Both inflate
 * overloads inflate that layout and pass its root to bind. bind looks up eight views by ID below
 * the root, one after another, and builds the binding only when every one is found. The first
 * lookup that comes back empty ends the search, and bind throws a NullPointerException carrying
 * that view's resource name. The root must be a FrameLayout, because bind casts it to one.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talmelin.core.R;

public final class UserInputsActivityGenericBinding implements ViewBinding {
  /**
   * Private, unlike the child views, and handed out only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout appbar;

  @NonNull
  public final ViewPager container;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View topbarSeparatorView;

  @NonNull
  public final View topbarShadowView;

  @NonNull
  public final RelativeLayout userInputsContainer;

  @NonNull
  public final RelativeLayout userInputsWrapper;

  private UserInputsActivityGenericBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout appbar, @NonNull ViewPager container, @NonNull TabLayout tabs,
      @NonNull Toolbar toolbar, @NonNull View topbarSeparatorView, @NonNull View topbarShadowView,
      @NonNull RelativeLayout userInputsContainer, @NonNull RelativeLayout userInputsWrapper) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.container = container;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.topbarSeparatorView = topbarSeparatorView;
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
  public static UserInputsActivityGenericBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflated root gets no layout params from a parent
    // and is not in any view tree until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserInputsActivityGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent fixed to false lets a non-null parent supply layout params,
    // while the adding is left to the next step. When attachToParent is true the parent must not
    // be null, since it is dereferenced there.
    View root = inflater.inflate(R.layout.user_inputs_activity_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInputsActivityGenericBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor and landing on
    // the exception below. id still holds the ID that was not found.
    missingId: {
      id = R.id.appbar;
      LinearLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.container;
      ViewPager container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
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

      id = R.id.topbar_separator_view;
      View topbarSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (topbarSeparatorView == null) {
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
      RelativeLayout userInputsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (userInputsWrapper == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new UserInputsActivityGenericBinding((FrameLayout) rootView, appbar, container, tabs,
          toolbar, topbarSeparatorView, topbarShadowView, userInputsContainer, userInputsWrapper);
    }
    // For example, if the tabs lookup failed, id is R.id.tabs and the message ends with its full
    // resource name in the package:id/tabs form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
