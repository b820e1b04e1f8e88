/*
 * Binds the shelf_fragment layout, with a CoordinatorLayout root, to 15 typed child fields,
 * covering tabs, a pager and the filter and sort controls. Both inflate overloads create the tree
 * and hand its root to bind. bind looks up the children in a fixed order, stops at the first one
 * that is missing, and otherwise builds the holder through the private constructor. The binding
 * holds only references and does not change after construction.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talmelin.core.R;

public final class ShelfFragmentBinding implements ViewBinding {
  /**
   * Private root, exposed by getRoot typed as a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView clearFilters;

  @NonNull
  public final ImageView filter;

  @NonNull
  public final LinearLayout filterGroup;

  @NonNull
  public final TextView filterLabel;

  @NonNull
  public final LinearLayout filtersLayout;

  @NonNull
  public final TextView listFilters;

  @NonNull
  public final TextView offline;

  /**
   * The support-library ViewPager from androidx.viewpager, not ViewPager2. Code that attaches an
   * adapter or links toolbarTabs to it must use that API.
   */
  @NonNull
  public final ViewPager pager;

  /**
   * separator and shadow are typed as plain View, so their lookups accept any view class, and only
   * the null check applies to them.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final View shadow;

  @NonNull
  public final ImageView sort;

  @NonNull
  public final LinearLayout sortGroup;

  @NonNull
  public final TextView sorterLabel;

  /**
   * A Material TabLayout. Any pairing with pager is left to callers, since nothing here connects
   * the two.
   */
  @NonNull
  public final TabLayout toolbarTabs;

  @NonNull
  public final LinearLayout topbar;

  /**
   * Takes the root followed by the 15 children in lookup order. Several parameters share a type,
   * such as the four LinearLayout parameters, so a reordered argument would still compile.
   */
  private ShelfFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView clearFilters, @NonNull ImageView filter,
      @NonNull LinearLayout filterGroup, @NonNull TextView filterLabel,
      @NonNull LinearLayout filtersLayout, @NonNull TextView listFilters,
      @NonNull TextView offline, @NonNull ViewPager pager, @NonNull View separator,
      @NonNull View shadow, @NonNull ImageView sort, @NonNull LinearLayout sortGroup,
      @NonNull TextView sorterLabel, @NonNull TabLayout toolbarTabs,
      @NonNull LinearLayout topbar) {
    this.rootView = rootView;
    this.clearFilters = clearFilters;
    this.filter = filter;
    this.filterGroup = filterGroup;
    this.filterLabel = filterLabel;
    this.filtersLayout = filtersLayout;
    this.listFilters = listFilters;
    this.offline = offline;
    this.pager = pager;
    this.separator = separator;
    this.shadow = shadow;
    this.sort = sort;
    this.sortGroup = sortGroup;
    this.sorterLabel = sorterLabel;
    this.toolbarTabs = toolbarTabs;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached, for callers that place it
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the inflater build layout params from it, while
    // still returning the CoordinatorLayout root that bind needs.
    View root = inflater.inflate(R.layout.shelf_fragment, parent, false);
    // A true flag requires parent to be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The 15 lookups mostly follow alphabetical order of field name. For example, if both pager
    // and sort were absent, pager is checked first and is the one reported.
    missingId: {
      id = R.id.clearFilters;
      ImageView clearFilters = ViewBindings.findChildViewById(rootView, id);
      if (clearFilters == null) {
        break missingId;
      }

      id = R.id.filter;
      ImageView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.filterGroup;
      LinearLayout filterGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterGroup == null) {
        break missingId;
      }

      id = R.id.filterLabel;
      TextView filterLabel = ViewBindings.findChildViewById(rootView, id);
      if (filterLabel == null) {
        break missingId;
      }

      id = R.id.filtersLayout;
      LinearLayout filtersLayout = ViewBindings.findChildViewById(rootView, id);
      if (filtersLayout == null) {
        break missingId;
      }

      id = R.id.listFilters;
      TextView listFilters = ViewBindings.findChildViewById(rootView, id);
      if (listFilters == null) {
        break missingId;
      }

      id = R.id.offline;
      TextView offline = ViewBindings.findChildViewById(rootView, id);
      if (offline == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.separator;
      // A plain View target also matches a view of any subclass at this id, so this check only
      // proves presence, not type.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.sort;
      ImageView sort = ViewBindings.findChildViewById(rootView, id);
      if (sort == null) {
        break missingId;
      }

      id = R.id.sortGroup;
      LinearLayout sortGroup = ViewBindings.findChildViewById(rootView, id);
      if (sortGroup == null) {
        break missingId;
      }

      id = R.id.sorterLabel;
      TextView sorterLabel = ViewBindings.findChildViewById(rootView, id);
      if (sorterLabel == null) {
        break missingId;
      }

      id = R.id.toolbarTabs;
      TabLayout toolbarTabs = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTabs == null) {
        break missingId;
      }

      id = R.id.topbar;
      LinearLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // Reached only after all 15 children were found. The cast makes a root of any type other
      // than CoordinatorLayout throw ClassCastException.
      return new ShelfFragmentBinding((CoordinatorLayout) rootView, clearFilters, filter,
          filterGroup, filterLabel, filtersLayout, listFilters, offline, pager, separator, shadow,
          sort, sortGroup, sorterLabel, toolbarTabs, topbar);
    }
    // id keeps the value of the step that broke out, and getResourceName turns it into the
    // package:id/name text of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
