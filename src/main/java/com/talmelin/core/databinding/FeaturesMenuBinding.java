/*
 * Holds typed references to the views of the features_menu layout, so callers can read and set its
 * switches and text fields without repeated ID lookups. The two inflate overloads create the view
 * tree and pass its root to bind. bind resolves each required child by ID and hands them all to
 * the private constructor in one call; after that the binding only stores the references. A layout
 * lacking any required ID fails inside bind with an exception naming that ID, so a caller never
 * gets a binding with a null field.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talmelin.core.R;

/**
 * Every public field is final and assigned once by the constructor, so the references stay fixed
 * for the life of the binding; a re-inflated hierarchy needs a new binding from bind.
 */
public final class FeaturesMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchMaterial accessibilityMenu;

  @NonNull
  public final CardView cardViewFST;

  @NonNull
  public final CardView cardViewReader;

  @NonNull
  public final SwitchMaterial floatingtoolbar;

  @NonNull
  public final TextView ftsContentMenu;

  @NonNull
  public final EditText margins;

  @NonNull
  public final TextView marginsLabel;

  @NonNull
  public final LinearLayout marginsLayout;

  @NonNull
  public final TextView marginsUnit;

  @NonNull
  public final SwitchMaterial menuItemCopy;

  @NonNull
  public final SwitchMaterial menuItemSearchInWeb;

  @NonNull
  public final SwitchMaterial newToc;

  @NonNull
  public final SwitchMaterial newreaderbars;

  @NonNull
  public final SwitchMaterial newreadernav;

  @NonNull
  public final SwitchMaterial onboardHelperReader;

  @NonNull
  public final EditText pageChangeArea;

  @NonNull
  public final TextView pageChangeAreaLabel;

  @NonNull
  public final LinearLayout pageChangeAreaLayout;

  @NonNull
  public final TextView pageChangeAreaUnit;

  @NonNull
  public final FrameLayout sepFST;

  @NonNull
  public final FrameLayout sepReader;

  @NonNull
  public final TextView titleFST;

  @NonNull
  public final TextView titleReader;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor itself only stores references and checks nothing.
   */
  private FeaturesMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial accessibilityMenu, @NonNull CardView cardViewFST,
      @NonNull CardView cardViewReader, @NonNull SwitchMaterial floatingtoolbar,
      @NonNull TextView ftsContentMenu, @NonNull EditText margins, @NonNull TextView marginsLabel,
      @NonNull LinearLayout marginsLayout, @NonNull TextView marginsUnit,
      @NonNull SwitchMaterial menuItemCopy, @NonNull SwitchMaterial menuItemSearchInWeb,
      @NonNull SwitchMaterial newToc, @NonNull SwitchMaterial newreaderbars,
      @NonNull SwitchMaterial newreadernav, @NonNull SwitchMaterial onboardHelperReader,
      @NonNull EditText pageChangeArea, @NonNull TextView pageChangeAreaLabel,
      @NonNull LinearLayout pageChangeAreaLayout, @NonNull TextView pageChangeAreaUnit,
      @NonNull FrameLayout sepFST, @NonNull FrameLayout sepReader, @NonNull TextView titleFST,
      @NonNull TextView titleReader) {
    this.rootView = rootView;
    this.accessibilityMenu = accessibilityMenu;
    this.cardViewFST = cardViewFST;
    this.cardViewReader = cardViewReader;
    this.floatingtoolbar = floatingtoolbar;
    this.ftsContentMenu = ftsContentMenu;
    this.margins = margins;
    this.marginsLabel = marginsLabel;
    this.marginsLayout = marginsLayout;
    this.marginsUnit = marginsUnit;
    this.menuItemCopy = menuItemCopy;
    this.menuItemSearchInWeb = menuItemSearchInWeb;
    this.newToc = newToc;
    this.newreaderbars = newreaderbars;
    this.newreadernav = newreadernav;
    this.onboardHelperReader = onboardHelperReader;
    this.pageChangeArea = pageChangeArea;
    this.pageChangeAreaLabel = pageChangeAreaLabel;
    this.pageChangeAreaLayout = pageChangeAreaLayout;
    this.pageChangeAreaUnit = pageChangeAreaUnit;
    this.sepFST = sepFST;
    this.sepReader = sepReader;
    this.titleFST = titleFST;
    this.titleReader = titleReader;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get layout-specific
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so LayoutInflater ignores the root's layout
   * attributes; the caller supplies LayoutParams when it later adds the root to a parent.
   */
  @NonNull
  public static FeaturesMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturesMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested. The parent still supplies
    // LayoutParams, and inflate then returns the layout's own root rather than the parent, which
    // is the view bind must receive.
    View root = inflater.inflate(R.layout.features_menu, parent, false);
    // A true attachToParent needs a non-null parent; with a null parent this throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a hierarchy inflated elsewhere. Lookups run in a fixed order and stop at the
   * first absent ID: if both margins and titleReader are missing, the message names only margins
   * because it is checked earlier.
   */
  @NonNull
  public static FeaturesMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so after a break it still holds the ID that failed;
    // the labelled block lets every failure share the single throw after it.
    missingId: {
      id = R.id.accessibility_menu;
      // findChildViewById searches the views beneath rootView and returns null when nothing
      // matches, which the null checks rely on; a match of the wrong type instead throws
      // ClassCastException at this assignment.
      SwitchMaterial accessibilityMenu = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityMenu == null) {
        break missingId;
      }

      id = R.id.cardViewFST;
      CardView cardViewFST = ViewBindings.findChildViewById(rootView, id);
      if (cardViewFST == null) {
        break missingId;
      }

      id = R.id.cardViewReader;
      CardView cardViewReader = ViewBindings.findChildViewById(rootView, id);
      if (cardViewReader == null) {
        break missingId;
      }

      id = R.id.floatingtoolbar;
      SwitchMaterial floatingtoolbar = ViewBindings.findChildViewById(rootView, id);
      if (floatingtoolbar == null) {
        break missingId;
      }

      id = R.id.ftsContentMenu;
      TextView ftsContentMenu = ViewBindings.findChildViewById(rootView, id);
      if (ftsContentMenu == null) {
        break missingId;
      }

      id = R.id.margins;
      EditText margins = ViewBindings.findChildViewById(rootView, id);
      if (margins == null) {
        break missingId;
      }

      id = R.id.margins_label;
      TextView marginsLabel = ViewBindings.findChildViewById(rootView, id);
      if (marginsLabel == null) {
        break missingId;
      }

      id = R.id.margins_layout;
      LinearLayout marginsLayout = ViewBindings.findChildViewById(rootView, id);
      if (marginsLayout == null) {
        break missingId;
      }

      id = R.id.margins_unit;
      TextView marginsUnit = ViewBindings.findChildViewById(rootView, id);
      if (marginsUnit == null) {
        break missingId;
      }

      id = R.id.menuItemCopy;
      SwitchMaterial menuItemCopy = ViewBindings.findChildViewById(rootView, id);
      if (menuItemCopy == null) {
        break missingId;
      }

      id = R.id.menuItemSearchInWeb;
      SwitchMaterial menuItemSearchInWeb = ViewBindings.findChildViewById(rootView, id);
      if (menuItemSearchInWeb == null) {
        break missingId;
      }

      id = R.id.new_toc;
      SwitchMaterial newToc = ViewBindings.findChildViewById(rootView, id);
      if (newToc == null) {
        break missingId;
      }

      id = R.id.newreaderbars;
      SwitchMaterial newreaderbars = ViewBindings.findChildViewById(rootView, id);
      if (newreaderbars == null) {
        break missingId;
      }

      id = R.id.newreadernav;
      SwitchMaterial newreadernav = ViewBindings.findChildViewById(rootView, id);
      if (newreadernav == null) {
        break missingId;
      }

      id = R.id.onboard_helper_reader;
      SwitchMaterial onboardHelperReader = ViewBindings.findChildViewById(rootView, id);
      if (onboardHelperReader == null) {
        break missingId;
      }

      id = R.id.page_change_area;
      EditText pageChangeArea = ViewBindings.findChildViewById(rootView, id);
      if (pageChangeArea == null) {
        break missingId;
      }

      id = R.id.page_change_area_label;
      TextView pageChangeAreaLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageChangeAreaLabel == null) {
        break missingId;
      }

      id = R.id.page_change_area_layout;
      LinearLayout pageChangeAreaLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageChangeAreaLayout == null) {
        break missingId;
      }

      id = R.id.page_change_area_unit;
      TextView pageChangeAreaUnit = ViewBindings.findChildViewById(rootView, id);
      if (pageChangeAreaUnit == null) {
        break missingId;
      }

      id = R.id.sepFST;
      FrameLayout sepFST = ViewBindings.findChildViewById(rootView, id);
      if (sepFST == null) {
        break missingId;
      }

      id = R.id.sepReader;
      FrameLayout sepReader = ViewBindings.findChildViewById(rootView, id);
      if (sepReader == null) {
        break missingId;
      }

      id = R.id.titleFST;
      TextView titleFST = ViewBindings.findChildViewById(rootView, id);
      if (titleFST == null) {
        break missingId;
      }

      id = R.id.titleReader;
      TextView titleReader = ViewBindings.findChildViewById(rootView, id);
      if (titleReader == null) {
        break missingId;
      }

      // Reached only when all 23 lookups returned views. The cast to ConstraintLayout still throws
      // ClassCastException if the root has another type, even though every child was found.
      return new FeaturesMenuBinding((ConstraintLayout) rootView, accessibilityMenu, cardViewFST,
          cardViewReader, floatingtoolbar, ftsContentMenu, margins, marginsLabel, marginsLayout,
          marginsUnit, menuItemCopy, menuItemSearchInWeb, newToc, newreaderbars, newreadernav,
          onboardHelperReader, pageChangeArea, pageChangeAreaLabel, pageChangeAreaLayout,
          pageChangeAreaUnit, sepFST, sepReader, titleFST, titleReader);
    }
    // getResourceName turns the numeric ID into a readable name such as <package>:id/margins for
    // the message; it throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is partially bound: control never reaches the constructor once a required view is
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
