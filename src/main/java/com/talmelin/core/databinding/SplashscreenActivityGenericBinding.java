/*
 * Gives typed access to the views of the splashscreen_activity_generic layout: a FrameLayout root
 * holding background and logo images, message and version text, a PercentRelativeLayout and a
 * RelativeLayout. The inflate overloads inflate the layout and pass its root to bind. bind looks
 * up each child by ID in a fixed order and constructs the instance only when all are found. The
 * root is exposed only through getRoot.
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
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

public final class SplashscreenActivityGenericBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView message;

  @NonNull
  public final RelativeLayout splashscreenContainer;

  @NonNull
  public final PercentRelativeLayout splashscreenWrapper;

  @NonNull
  public final TextView version;

  /**
   * Private; bind calls it once every lookup has succeeded.
   */
  private SplashscreenActivityGenericBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView logoImage, @NonNull TextView message,
      @NonNull RelativeLayout splashscreenContainer,
      @NonNull PercentRelativeLayout splashscreenWrapper, @NonNull TextView version) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.logoImage = logoImage;
    this.message = message;
    this.splashscreenContainer = splashscreenContainer;
    this.splashscreenWrapper = splashscreenWrapper;
    this.version = version;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashscreenActivityGenericBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashscreenActivityGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root itself. The optional attach below
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.splashscreen_activity_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashscreenActivityGenericBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.splashscreenContainer;
      RelativeLayout splashscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (splashscreenContainer == null) {
        break missingId;
      }

      id = R.id.splashscreenWrapper;
      // The declared type must match the view in the layout; a plain RelativeLayout under this ID
      // would make this assignment throw ClassCastException.
      PercentRelativeLayout splashscreenWrapper = ViewBindings.findChildViewById(rootView, id);
      if (splashscreenWrapper == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout. It runs only after all six lookups
      // succeed, so a wrong root type shows up as ClassCastException rather than the missing-view
      // error.
      return new SplashscreenActivityGenericBinding((FrameLayout) rootView, backgroundImage,
          logoImage, message, splashscreenContainer, splashscreenWrapper, version);
    }
    // id holds the ID of the first failed lookup; if logoImage is absent, the message names
    // logoImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
