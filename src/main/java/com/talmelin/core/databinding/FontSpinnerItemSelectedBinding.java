/*
 * Wraps the font_spinner_item_selected layout, whose root is the single TextView itself; inflate
 * passes that root to bind, and bind exposes the same view both as getRoot and as text1 without
 * any child lookup.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmelin.core.R;

public final class FontSpinnerItemSelectedBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private FontSpinnerItemSelectedBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FontSpinnerItemSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontSpinnerItemSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.font_spinner_item_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontSpinnerItemSelectedBinding bind(@NonNull View rootView) {
    // Needed because this bind does no ID lookup that would otherwise surface a null rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No search is made: a root of any other type fails here with ClassCastException, and text1
    // and getRoot return the same object.
    TextView text1 = (TextView) rootView;

    return new FontSpinnerItemSelectedBinding((TextView) rootView, text1);
  }
}
