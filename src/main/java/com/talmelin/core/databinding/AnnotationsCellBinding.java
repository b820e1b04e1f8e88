/*
 * Gives typed, non-null access to the views of the annotations_cell layout. Both inflate overloads
 * end in bind, which looks up every required child by id and builds the binding only when all of
 * them exist. If any is absent, bind throws a NullPointerException naming the first missing id.
 * The root view must be a ConstraintLayout, and both getRoot and the public layoutCell field
 * return that same object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

public final class AnnotationsCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout body;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView lastUpdate;

  /**
   * Unlike the other fields, this one is not found among the children: bind assigns the root view
   * itself here, so it always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout layoutCell;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final TextView selectedText;

  @NonNull
  public final LinearLayout selectedTextLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final View verticalBar;

  private AnnotationsCellBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout body,
      @NonNull ConstraintLayout header, @NonNull TextView lastUpdate,
      @NonNull ConstraintLayout layoutCell, @NonNull ImageView menu, @NonNull TextView note,
      @NonNull TextView pageTitle, @NonNull TextView selectedText,
      @NonNull LinearLayout selectedTextLayout, @NonNull View separator,
      @NonNull View verticalBar) {
    this.rootView = rootView;
    this.body = body;
    this.header = header;
    this.lastUpdate = lastUpdate;
    this.layoutCell = layoutCell;
    this.menu = menu;
    this.note = note;
    this.pageTitle = pageTitle;
    this.selectedText = selectedText;
    this.selectedTextLayout = selectedTextLayout;
    this.separator = separator;
    this.verticalBar = verticalBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnnotationsCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to resolve the root's layout_ attributes
    // against during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnnotationsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true the root is added afterwards,
    // which needs a non-null parent. Either way bind receives the cell's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.annotations_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnnotationsCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block and skips the return, leaving id set to the failing
    // lookup. Lookups stop at the first gap, so with both header and menu absent only header is
    // reported.
    missingId: {
      id = R.id.body;
      ConstraintLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.lastUpdate;
      TextView lastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdate == null) {
        break missingId;
      }

      // The child lookup never matches the root itself, so the root is cast instead. A root that
      // is not a ConstraintLayout throws ClassCastException here, after body, header and
      // lastUpdate were already found.
      ConstraintLayout layoutCell = (ConstraintLayout) rootView;

      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.pageTitle;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.selectedText;
      TextView selectedText = ViewBindings.findChildViewById(rootView, id);
      if (selectedText == null) {
        break missingId;
      }

      id = R.id.selectedTextLayout;
      LinearLayout selectedTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedTextLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.verticalBar;
      View verticalBar = ViewBindings.findChildViewById(rootView, id);
      if (verticalBar == null) {
        break missingId;
      }

      return new AnnotationsCellBinding((ConstraintLayout) rootView, body, header, lastUpdate,
          layoutCell, menu, note, pageTitle, selectedText, selectedTextLayout, separator,
          verticalBar);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
