/*
 * Binds the sidebar_generic_cell2 layout, a RelativeLayout root with a card, two FrameLayouts, a
 * page-number text, an arrow image and a cell text, to typed fields. Either inflate overload
 * creates the tree and passes its root to bind. bind looks up six children and builds the holder
 * through the private constructor. sidebarCellLayout is filled from the root itself rather than by
 * a lookup, so it and getRoot() refer to the same view.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

public final class SidebarGenericCell2Binding implements ViewBinding {
  /**
   * Private root, also exposed as the public sidebarCellLayout field below.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView itemCardview;

  @NonNull
  public final FrameLayout itemMarger;

  @NonNull
  public final FrameLayout itemSelection;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final ImageView sidebarCellArrowView;

  /**
   * Always the same object as rootView, because bind assigns the root to this field instead of
   * searching for it.
   */
  @NonNull
  public final RelativeLayout sidebarCellLayout;

  @NonNull
  public final TextView sidebarCellTextView;

  /**
   * Takes the root twice in effect: once as rootView and once as sidebarCellLayout, both from the
   * same cast in bind.
   */
  private SidebarGenericCell2Binding(@NonNull RelativeLayout rootView,
      @NonNull CardView itemCardview, @NonNull FrameLayout itemMarger,
      @NonNull FrameLayout itemSelection, @NonNull TextView pageNumber,
      @NonNull ImageView sidebarCellArrowView, @NonNull RelativeLayout sidebarCellLayout,
      @NonNull TextView sidebarCellTextView) {
    this.rootView = rootView;
    this.itemCardview = itemCardview;
    this.itemMarger = itemMarger;
    this.itemSelection = itemSelection;
    this.pageNumber = pageNumber;
    this.sidebarCellArrowView = sidebarCellArrowView;
    this.sidebarCellLayout = sidebarCellLayout;
    this.sidebarCellTextView = sidebarCellTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SidebarGenericCell2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, for callers such as list adapters that add
    // the cell themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidebarGenericCell2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below, so bind always gets the
    // cell's RelativeLayout root and not the parent.
    View root = inflater.inflate(R.layout.sidebar_generic_cell2, parent, false);
    // A true flag needs a non-null parent, because addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidebarGenericCell2Binding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Lookups run in a fixed order; for example, if both pageNumber and the text view were
    // missing, pageNumber would be named.
    missingId: {
      id = R.id.item_cardview;
      CardView itemCardview = ViewBindings.findChildViewById(rootView, id);
      if (itemCardview == null) {
        break missingId;
      }

      id = R.id.item_marger;
      FrameLayout itemMarger = ViewBindings.findChildViewById(rootView, id);
      if (itemMarger == null) {
        break missingId;
      }

      id = R.id.item_selection;
      FrameLayout itemSelection = ViewBindings.findChildViewById(rootView, id);
      if (itemSelection == null) {
        break missingId;
      }

      id = R.id.pageNumber;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.sidebar_cell_arrow_view;
      ImageView sidebarCellArrowView = ViewBindings.findChildViewById(rootView, id);
      if (sidebarCellArrowView == null) {
        break missingId;
      }

      // The sidebar_cell_layout id sits on the root. ViewBindings.findChildViewById searches only
      // the root's descendants, so the root is cast directly here. This step sets no id and cannot
      // fail by null, but it throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout sidebarCellLayout = (RelativeLayout) rootView;

      id = R.id.sidebar_cell_text_view;
      TextView sidebarCellTextView = ViewBindings.findChildViewById(rootView, id);
      if (sidebarCellTextView == null) {
        break missingId;
      }

      // The same root reference is passed for both rootView and sidebarCellLayout.
      return new SidebarGenericCell2Binding((RelativeLayout) rootView, itemCardview, itemMarger,
          itemSelection, pageNumber, sidebarCellArrowView, sidebarCellLayout, sidebarCellTextView);
    }
    // id still holds the last id tried, so the message names the first missing child in the
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
