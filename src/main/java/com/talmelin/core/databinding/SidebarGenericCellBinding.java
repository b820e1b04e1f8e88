/*
 * Gives typed access to the views of the sidebar_generic_cell layout, holding each required view
 * in a final field so callers skip repeated lookups. Both inflate overloads inflate that layout
 * and pass the root to bind. bind finds every child by ID in a fixed order and calls the private
 * constructor only once all are found. bind also accepts a view inflated elsewhere, as long as it
 * has this layout's structure. The root is stored twice, as rootView for getRoot and as
 * sidebarCellLayout, so both name the same object.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

public final class SidebarGenericCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout arrowSeparator;

  @NonNull
  public final ImageView icFile;

  @NonNull
  public final CardView itemCardview;

  @NonNull
  public final LinearLayout itemCell;

  @NonNull
  public final FrameLayout itemMarger;

  @NonNull
  public final FrameLayout itemSelection;

  @NonNull
  public final ImageView sidebarCellArrowView;

  @NonNull
  public final ImageView sidebarCellImageView;

  /**
   * Not a child found by ID: bind fills this with the root view itself, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout sidebarCellLayout;

  @NonNull
  public final TextView sidebarCellTextView;

  /**
   * Private so the only way in is bind, which reaches this call only after every lookup has
   * returned a view.
   */
  private SidebarGenericCellBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout arrowSeparator, @NonNull ImageView icFile,
      @NonNull CardView itemCardview, @NonNull LinearLayout itemCell,
      @NonNull FrameLayout itemMarger, @NonNull FrameLayout itemSelection,
      @NonNull ImageView sidebarCellArrowView, @NonNull ImageView sidebarCellImageView,
      @NonNull RelativeLayout sidebarCellLayout, @NonNull TextView sidebarCellTextView) {
    this.rootView = rootView;
    this.arrowSeparator = arrowSeparator;
    this.icFile = icFile;
    this.itemCardview = itemCardview;
    this.itemCell = itemCell;
    this.itemMarger = itemMarger;
    this.itemSelection = itemSelection;
    this.sidebarCellArrowView = sidebarCellArrowView;
    this.sidebarCellImageView = sidebarCellImageView;
    this.sidebarCellLayout = sidebarCellLayout;
    this.sidebarCellTextView = sidebarCellTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params derived from a
   * parent.
   */
  @NonNull
  public static SidebarGenericCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidebarGenericCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, which is the view bind expects. Attaching is done separately below, and parent is
    // still passed so the root's layout params can be built from it.
    View root = inflater.inflate(R.layout.sidebar_generic_cell, parent, false);
    // parent is dereferenced on this path, so a call with attachToParent true needs a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidebarGenericCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.arrow_separator;
      FrameLayout arrowSeparator = ViewBindings.findChildViewById(rootView, id);
      if (arrowSeparator == null) {
        break missingId;
      }

      id = R.id.ic_file;
      ImageView icFile = ViewBindings.findChildViewById(rootView, id);
      if (icFile == null) {
        break missingId;
      }

      id = R.id.item_cardview;
      CardView itemCardview = ViewBindings.findChildViewById(rootView, id);
      if (itemCardview == null) {
        break missingId;
      }

      id = R.id.item_cell;
      LinearLayout itemCell = ViewBindings.findChildViewById(rootView, id);
      if (itemCell == null) {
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

      id = R.id.sidebar_cell_arrow_view;
      ImageView sidebarCellArrowView = ViewBindings.findChildViewById(rootView, id);
      if (sidebarCellArrowView == null) {
        break missingId;
      }

      id = R.id.sidebar_cell_image_view;
      ImageView sidebarCellImageView = ViewBindings.findChildViewById(rootView, id);
      if (sidebarCellImageView == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout; any other root type throws ClassCastException
      // here, after the eight lookups above have already succeeded.
      RelativeLayout sidebarCellLayout = (RelativeLayout) rootView;

      id = R.id.sidebar_cell_text_view;
      TextView sidebarCellTextView = ViewBindings.findChildViewById(rootView, id);
      if (sidebarCellTextView == null) {
        break missingId;
      }

      return new SidebarGenericCellBinding((RelativeLayout) rootView, arrowSeparator, icFile,
          itemCardview, itemCell, itemMarger, itemSelection, sidebarCellArrowView,
          sidebarCellImageView, sidebarCellLayout, sidebarCellTextView);
    }
    // id still holds the ID of the lookup that failed, since each step assigns it before
    // searching. For example, if item_cell is absent, id is R.id.item_cell and the message ends
    // with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
