/*
 * Binds the bottom_sheet_sorters layout to typed fields: a LinearLayout root, a RadioGroup and a
 * TextView. The field names, child IDs and lookup order match the annotations sorter binding, but
 * this class inflates its own layout resource, so the two layouts can change independently. bind
 * throws, naming the first missing child, when either child lookup fails.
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

public final class BottomSheetSortersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Aliases the root view that getRoot also returns.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final RadioGroup sortersGroup;

  @NonNull
  public final TextView textView;

  private BottomSheetSortersBinding(@NonNull LinearLayout rootView,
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
  public static BottomSheetSortersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSortersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached only after inflation, and only when attachToParent is true. bind always
    // sees the layout root.
    View root = inflater.inflate(R.layout.bottom_sheet_sorters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSortersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast rather than looked up, since the child search covers only views below it.
      // A non-LinearLayout root throws ClassCastException here.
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

      return new BottomSheetSortersBinding((LinearLayout) rootView, bottomSheet, sortersGroup,
          textView);
    }
    // Only a break reaches this point. At that moment id holds sortersGroup or textView, whichever
    // lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
