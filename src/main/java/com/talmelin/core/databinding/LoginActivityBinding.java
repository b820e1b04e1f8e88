/*
 * Binds the login_activity layout to typed view fields. Whether it inflates the layout or is given
 * an existing root, it looks up the background image and the version text by id and throws at once
 * if either one is absent. The root FrameLayout is also used as loginContainer, so rootView and
 * loginContainer hold the same view.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

/** Binding for login_activity: its root (loginContainer), the background image and the version text. */
public final class LoginActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final FrameLayout loginContainer;

  @NonNull
  public final TextView version;

  private LoginActivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView backgroundImage, @NonNull FrameLayout loginContainer, @NonNull TextView version) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.loginContainer = loginContainer;
    this.version = version;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is attached nowhere and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and then adds the view by hand, so the binding is built
    // the same way in both cases; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.login_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's id, which
    // the code below turns into its resource name.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with a different root type fails with a
      // ClassCastException.
      return new LoginActivityBinding((FrameLayout) rootView, backgroundImage, (FrameLayout) rootView, version);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
