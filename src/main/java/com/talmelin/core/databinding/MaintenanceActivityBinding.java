/*
 * Binds maintenance_activity to typed fields for its WebView message and its refresh button, all
 * in one inflate call that takes no parent and has no attach option.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

/**
 * Binding for maintenance_activity: the message page and the refresh button.
 */
public final class MaintenanceActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView message;

  @NonNull
  public final Button refresh;

  private MaintenanceActivityBinding(@NonNull LinearLayout rootView, @NonNull WebView message, @NonNull Button refresh) {
    this.rootView = rootView;
    this.message = message;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaintenanceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches the root itself.
    View root = inflater.inflate(R.layout.maintenance_activity, null, false);
    WebView message = ViewBindings.findChildViewById(root, R.id.message);
    Button refresh = ViewBindings.findChildViewById(root, R.id.refresh);
    // Both views are looked up before the check; when both are absent, only message is named in
    // the exception.
    if (message == null || refresh == null) {
      throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(message == null ? R.id.message : R.id.refresh));
    }
    // The root must be a LinearLayout, or the cast throws a ClassCastException.
    return new MaintenanceActivityBinding((LinearLayout) root, message, refresh);
  }
}
