/*
 * Binds the activity_updates_generic layout, whose ConstraintLayout root contains two CardViews,
 * LinearLayout containers, custom text views and an update button. inflate builds the layout and
 * hands the root to bind, and bind can also be called on a tree built elsewhere. bind resolves all
 * nine views in a fixed order and throws on the first one missing, so callers never receive a
 * half-filled binding. The binding stores references only and attaches no behaviour to them.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;
import com.talmelin.core.ui.widgets.GtUI.GtButton;
import com.talmelin.core.ui.widgets.GtUI.GtTextView;

public final class ActivityUpdatesGenericBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.assigments_title; the field name mirrors that ID's spelling, and renaming the
   * ID in the layout changes both.
   */
  @NonNull
  public final GtTextView assigmentsTitle;

  @NonNull
  public final LinearLayout assignments;

  @NonNull
  public final CardView assignmentsCard;

  @NonNull
  public final LinearLayout books;

  @NonNull
  public final CardView booksCard;

  @NonNull
  public final GtTextView booksTitle;

  @NonNull
  public final LinearLayout layoutBottomBar;

  @NonNull
  public final GtTextView message;

  /**
   * Typed as GtButton, so callers can use that class's methods directly without casting.
   */
  @NonNull
  public final GtButton updateAll;

  private ActivityUpdatesGenericBinding(@NonNull ConstraintLayout rootView,
      @NonNull GtTextView assigmentsTitle, @NonNull LinearLayout assignments,
      @NonNull CardView assignmentsCard, @NonNull LinearLayout books, @NonNull CardView booksCard,
      @NonNull GtTextView booksTitle, @NonNull LinearLayout layoutBottomBar,
      @NonNull GtTextView message, @NonNull GtButton updateAll) {
    this.rootView = rootView;
    this.assigmentsTitle = assigmentsTitle;
    this.assignments = assignments;
    this.assignmentsCard = assignmentsCard;
    this.books = books;
    this.booksCard = booksCard;
    this.booksTitle = booksTitle;
    this.layoutBottomBar = layoutBottomBar;
    this.message = message;
    this.updateAll = updateAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdatesGenericBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout attributes on the root are not applied as LayoutParams, and the
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdatesGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout's root; a given parent only supplies its
    // LayoutParams.
    View root = inflater.inflate(R.layout.activity_updates_generic, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdatesGenericBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step records the ID before the lookup so the throw below can name the view that was
      // not found.
      id = R.id.assigments_title;
      // The lookup result is cast on assignment, so a view of another class under this ID throws
      // ClassCastException rather than the missing-view error.
      GtTextView assigmentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (assigmentsTitle == null) {
        break missingId;
      }

      id = R.id.assignments;
      LinearLayout assignments = ViewBindings.findChildViewById(rootView, id);
      if (assignments == null) {
        break missingId;
      }

      id = R.id.assignments_card;
      CardView assignmentsCard = ViewBindings.findChildViewById(rootView, id);
      if (assignmentsCard == null) {
        break missingId;
      }

      id = R.id.books;
      LinearLayout books = ViewBindings.findChildViewById(rootView, id);
      if (books == null) {
        break missingId;
      }

      id = R.id.books_card;
      CardView booksCard = ViewBindings.findChildViewById(rootView, id);
      if (booksCard == null) {
        break missingId;
      }

      id = R.id.books_title;
      GtTextView booksTitle = ViewBindings.findChildViewById(rootView, id);
      if (booksTitle == null) {
        break missingId;
      }

      id = R.id.layout_bottom_bar;
      LinearLayout layoutBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBar == null) {
        break missingId;
      }

      id = R.id.message;
      GtTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.update_all;
      GtButton updateAll = ViewBindings.findChildViewById(rootView, id);
      if (updateAll == null) {
        break missingId;
      }

      // The cast to ConstraintLayout means bind rejects roots of any other class.
      return new ActivityUpdatesGenericBinding((ConstraintLayout) rootView, assigmentsTitle,
          assignments, assignmentsCard, books, booksCard, booksTitle, layoutBottomBar, message,
          updateAll);
    }
    // Example: with update_all absent, the eight earlier lookups pass, the break leaves id as
    // R.id.update_all, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
