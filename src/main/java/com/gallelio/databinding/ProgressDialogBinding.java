/*
 * Inflates the progress_dialog layout and keeps typed references to its label, its LinearLayout
 * container and its ProgressBar, so callers can reach them without repeated lookups. Both inflate
 * overloads lead into bind, which finds every child by id before the private constructor runs, so
 * an instance never holds a null field. The root of the layout must be a RelativeLayout.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallelio.R;

public final class ProgressDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView labelLoading;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final ProgressBar loading;

  private ProgressDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView labelLoading,
      @NonNull LinearLayout layoutLoading, @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.labelLoading = labelLoading;
    this.layoutLoading = layoutLoading;
    this.loading = loading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout parameters from it, but the inflater never attaches
    // the root. Attaching is done by hand below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.label_loading;
      TextView labelLoading = rootView.findViewById(id);
      if (labelLoading == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      LinearLayout layoutLoading = rootView.findViewById(id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all three lookups succeed, so a root of another
      // type throws ClassCastException instead of the missing-view error.
      return new ProgressDialogBinding((RelativeLayout) rootView, labelLoading, layoutLoading,
          loading);
    }
    // getResourceName returns the full resource name, such as com.gallelio:id/layout_loading when
    // the label is found but the container is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
