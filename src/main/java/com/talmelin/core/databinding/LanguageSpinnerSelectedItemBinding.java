/*
 * Binds a small spinner item layout: a LinearLayout root that holds a circular flag image and a
 * text label. inflate builds it from R.layout.language_spinner_selected_item and passes it to
 * bind, which resolves both children or throws with the name of the first one missing.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmelin.core.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class LanguageSpinnerSelectedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView flag;

  @NonNull
  public final TextView label;

  private LanguageSpinnerSelectedItemBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView flag, @NonNull TextView label) {
    this.rootView = rootView;
    this.flag = flag;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageSpinnerSelectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageSpinnerSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.language_spinner_selected_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageSpinnerSelectedItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run flag, then label, so when both are absent only the flag id appears in the error.
    // id keeps the last id tried, for the message after the block.
    missingId: {
      id = R.id.flag;
      // The layout must use CircleImageView under this id, or the cast throws ClassCastException.
      CircleImageView flag = (CircleImageView) rootView.findViewById(id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = (TextView) rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a root of another class fails this cast even when both
      // children were found.
      return new LanguageSpinnerSelectedItemBinding((LinearLayout) rootView, flag, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
