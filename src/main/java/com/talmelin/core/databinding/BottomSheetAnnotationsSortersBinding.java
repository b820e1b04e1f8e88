/*
 * Binds the bottom_sheet_annotations_sorters layout, whose LinearLayout root holds a RadioGroup
 * and a TextView, to typed fields. inflate builds the view tree and hands the root to bind. bind
 * checks for both children and throws if either is absent, naming the first missing ID.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

public final class BottomSheetAnnotationsSortersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, exposed publicly under this name.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final RadioGroup sortersGroup;

  @NonNull
  public final TextView textView;

  private BottomSheetAnnotationsSortersBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull RadioGroup sortersGroup,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.sortersGroup = sortersGroup;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAnnotationsSortersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAnnotationsSortersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept apart from inflation, so the binding always wraps the layout root and not
    // the parent.
    View root = inflater.inflate(R.layout.bottom_sheet_annotations_sorters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAnnotationsSortersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is taken by a cast rather than a lookup, because the child search only looks
      // below the root. A root that is not a LinearLayout throws ClassCastException here, before
      // any child is searched.
      LinearLayout bottomSheet = (LinearLayout) rootView;

      id = R.id.sortersGroup;
      RadioGroup sortersGroup = ViewBindings.findChildViewById(rootView, id);
      if (sortersGroup == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new BottomSheetAnnotationsSortersBinding((LinearLayout) rootView, bottomSheet,
          sortersGroup, textView);
    }
    // The variable id holds the ID whose lookup failed. sortersGroup is checked before textView,
    // so if both are missing the message names sortersGroup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
