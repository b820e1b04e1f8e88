/*
 * Binds the views of the page_number_dialog layout to typed fields so callers reach them without
 * repeated id lookups. Both inflate overloads build the view tree and pass its root to bind, and
 * bind can also be called directly on a tree that is already inflated. bind looks up each required
 * child by id and hands the results to the private constructor. After that the binding never
 * changes. A missing child, or a root that is not a ConstraintLayout, makes bind throw instead of
 * returning a partly filled object.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.talmelin.core.R;
import com.talmelin.core.ui.widgets.flowlayout.FlowLayout;

public final class PageNumberDialogBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private so callers reach it through getRoot, which returns it
   * typed as a ConstraintLayout rather than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, it is final, set once in the constructor, and non-null whenever
   * bind has returned.
   */
  @NonNull
  public final TextInputLayout editPageNumber;

  @NonNull
  public final FlowLayout flowLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton negativeButtonOutlined;

  @NonNull
  public final TextView pagesCount;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final TextView title;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private PageNumberDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout editPageNumber, @NonNull FlowLayout flowLayout,
      @NonNull LinearLayout linearLayout, @NonNull TextView message,
      @NonNull MaterialButton negativeButtonOutlined, @NonNull TextView pagesCount,
      @NonNull MaterialButton positiveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.editPageNumber = editPageNumber;
    this.flowLayout = flowLayout;
    this.linearLayout = linearLayout;
    this.message = message;
    this.negativeButtonOutlined = negativeButtonOutlined;
    this.pagesCount = pagesCount;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageNumberDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and is left unattached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageNumberDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // forced off here and done by hand below, because attaching inside inflate would return the
    // parent instead of the layout root that bind expects.
    View root = inflater.inflate(R.layout.page_number_dialog, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageNumberDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // A failed lookup breaks out of this labeled block while id still holds the id that failed.
    // For example, if message and title are both absent, message is checked first, so message is
    // the one reported.
    missingId: {
      id = R.id.editPageNumber;
      TextInputLayout editPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (editPageNumber == null) {
        break missingId;
      }

      id = R.id.flowLayout;
      FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.negative_button_outlined;
      MaterialButton negativeButtonOutlined = ViewBindings.findChildViewById(rootView, id);
      if (negativeButtonOutlined == null) {
        break missingId;
      }

      id = R.id.pagesCount;
      TextView pagesCount = ViewBindings.findChildViewById(rootView, id);
      if (pagesCount == null) {
        break missingId;
      }

      id = R.id.positive_button;
      MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new PageNumberDialogBinding((ConstraintLayout) rootView, editPageNumber, flowLayout,
          linearLayout, message, negativeButtonOutlined, pagesCount, positiveButton, title);
    }
    // getResourceName gives the package:type/name form, so the message names the id as written in
    // the layout rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
