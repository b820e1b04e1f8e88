/*
 * Binds the layout_selectable_header layout, a LinearLayout root with an arrow ImageView and two
 * StyleableTextViews. inflate builds the tree and delegates to bind. bind looks up the three
 * children by id in order and throws with the resource name of the first absent one, so a returned
 * binding has all three fields set.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallelio.R;
import com.gallelio.view.StyleableTextView;

public final class LayoutSelectableHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final StyleableTextView nodeValue;

  @NonNull
  public final StyleableTextView pageNumber;

  private LayoutSelectableHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowIcon, @NonNull StyleableTextView nodeValue,
      @NonNull StyleableTextView pageNumber) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.nodeValue = nodeValue;
    this.pageNumber = pageNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectableHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectableHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below, and it requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_selectable_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectableHeaderBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves the missing view's id for the
      // message below.
      id = R.id.arrowIcon;
      ImageView arrowIcon = rootView.findViewById(id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.nodeValue;
      // The assignment casts findViewById's result, so a nodeValue view that is not a
      // StyleableTextView throws ClassCastException rather than breaking out.
      StyleableTextView nodeValue = rootView.findViewById(id);
      if (nodeValue == null) {
        break missingId;
      }

      id = R.id.pageNumber;
      StyleableTextView pageNumber = rootView.findViewById(id);
      if (pageNumber == null) {
        break missingId;
      }

      return new LayoutSelectableHeaderBinding((LinearLayout) rootView, arrowIcon, nodeValue,
          pageNumber);
    }
    // For example, with arrowIcon present but nodeValue absent, id holds R.id.nodeValue here and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
