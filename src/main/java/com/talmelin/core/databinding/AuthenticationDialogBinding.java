/*
 * Gives typed, non-null access to the eight child views of the authentication_dialog layout, among
 * them two TextInputLayout fields and a CircularProgressIndicator from the Material Components
 * library. inflate creates the view tree and passes it to bind. bind checks each required id in a
 * fixed order and builds the binding only when every view exists; otherwise it throws a
 * NullPointerException naming the first missing id. The root must be a ConstraintLayout, and
 * getRoot returns it.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;
import com.talmelin.core.R;

public final class AuthenticationDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final TextView error;

  @NonNull
  public final CircularProgressIndicator indeterminateBar;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button verify;

  /**
   * Reached only from bind after all lookups succeeded, so each field is non-null for the
   * binding's lifetime.
   */
  private AuthenticationDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancel,
      @NonNull TextInputLayout email, @NonNull TextView error,
      @NonNull CircularProgressIndicator indeterminateBar, @NonNull TextInputLayout password,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull Button verify) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.email = email;
    this.error = error;
    this.indeterminateBar = indeterminateBar;
    this.password = password;
    this.subtitle = subtitle;
    this.title = title;
    this.verify = verify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthenticationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes with no container to resolve against
    // during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; a true attachToParent adds the root afterwards and then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.authentication_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticationDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each lookup's declared type must match the view in the layout, or the assignment throws
    // ClassCastException. A null result breaks out with id unchanged. With email and password both
    // absent, email is reported because it is checked first.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.indeterminateBar;
      CircularProgressIndicator indeterminateBar = ViewBindings.findChildViewById(rootView, id);
      if (indeterminateBar == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.verify;
      Button verify = ViewBindings.findChildViewById(rootView, id);
      if (verify == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root of another type throws ClassCastException here,
      // after all eight children were found.
      return new AuthenticationDialogBinding((ConstraintLayout) rootView, cancel, email, error,
          indeterminateBar, password, subtitle, title, verify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
