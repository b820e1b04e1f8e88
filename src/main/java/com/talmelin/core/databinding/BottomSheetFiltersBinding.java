/*
 * Gives typed access to the views of the bottom_sheet_filters layout: the apply, clear and
 * see-more buttons, a title, and the containers for native and user filters. inflate creates the
 * tree from the layout and passes its root to bind; bind can also be called directly on an
 * existing root. bind requires every listed child and returns a binding only when all of them are
 * found. Otherwise it throws, naming the first absent ID. The root is reachable two ways, through
 * getRoot and through the bottomSheet field.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;
import com.talmelin.core.ui.widgets.GtUI.GtButton;

public final class BottomSheetFiltersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GtButton applyFilters;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final GtButton clearFilters;

  @NonNull
  public final LinearLayout filtersSeparator;

  @NonNull
  public final LinearLayout nativeFilters;

  @NonNull
  public final GtButton seeMore;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout userFilters;

  @NonNull
  public final NestedScrollView userFiltersGroup;

  /**
   * Private; instances come only from bind, after every lookup has succeeded.
   */
  private BottomSheetFiltersBinding(@NonNull LinearLayout rootView,
      @NonNull GtButton applyFilters, @NonNull LinearLayout bottomSheet,
      @NonNull GtButton clearFilters, @NonNull LinearLayout filtersSeparator,
      @NonNull LinearLayout nativeFilters, @NonNull GtButton seeMore, @NonNull TextView title,
      @NonNull LinearLayout userFilters, @NonNull NestedScrollView userFiltersGroup) {
    this.rootView = rootView;
    this.applyFilters = applyFilters;
    this.bottomSheet = bottomSheet;
    this.clearFilters = clearFilters;
    this.filtersSeparator = filtersSeparator;
    this.nativeFilters = nativeFilters;
    this.seeMore = seeMore;
    this.title = title;
    this.userFilters = userFilters;
    this.userFiltersGroup = userFiltersGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and addView runs afterwards when asked, so bind
    // receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.bottom_sheet_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetFiltersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in field order, and bottomSheet is taken from the root partway through. The
      // failure message reports whichever ID in this sequence is missing first; for example, it
      // names clearFilters when both clearFilters and seeMore are absent.
      id = R.id.applyFilters;
      GtButton applyFilters = ViewBindings.findChildViewById(rootView, id);
      if (applyFilters == null) {
        break missingId;
      }

      // This is the root itself, not a child. The cast runs only after applyFilters has been
      // found, because a missing applyFilters breaks out first. A root that is not a LinearLayout
      // then throws ClassCastException.
      LinearLayout bottomSheet = (LinearLayout) rootView;

      id = R.id.clearFilters;
      GtButton clearFilters = ViewBindings.findChildViewById(rootView, id);
      if (clearFilters == null) {
        break missingId;
      }

      // The layout IDs filters_separator, native_filters and user_filters use underscores while
      // their fields are camelCase. Renaming these IDs in the layout means changing the references
      // here as well.
      id = R.id.filters_separator;
      LinearLayout filtersSeparator = ViewBindings.findChildViewById(rootView, id);
      if (filtersSeparator == null) {
        break missingId;
      }

      id = R.id.native_filters;
      LinearLayout nativeFilters = ViewBindings.findChildViewById(rootView, id);
      if (nativeFilters == null) {
        break missingId;
      }

      id = R.id.seeMore;
      GtButton seeMore = ViewBindings.findChildViewById(rootView, id);
      if (seeMore == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_filters;
      LinearLayout userFilters = ViewBindings.findChildViewById(rootView, id);
      if (userFilters == null) {
        break missingId;
      }

      id = R.id.userFiltersGroup;
      NestedScrollView userFiltersGroup = ViewBindings.findChildViewById(rootView, id);
      if (userFiltersGroup == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as bottomSheet.
      return new BottomSheetFiltersBinding((LinearLayout) rootView, applyFilters, bottomSheet,
          clearFilters, filtersSeparator, nativeFilters, seeMore, title, userFilters,
          userFiltersGroup);
    }
    // Callers that handle this failure must catch NullPointerException. The message carries the
    // full resource name of the absent ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
