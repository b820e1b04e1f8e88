/*
 * Binds the row_chapter layout, a RelativeLayout holding a chapter TextView and a view with id
 * line1, to typed fields. inflate builds the tree and delegates to bind. bind checks chapter first
 * and line1 second, and throws with the resource name of the first one it cannot find.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallelio.R;

public final class RowChapterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView chapter;

  /**
   * Typed only as View, so any widget carrying the line1 id satisfies the lookup.
   */
  @NonNull
  public final View line1;

  private RowChapterBinding(@NonNull RelativeLayout rootView, @NonNull TextView chapter,
      @NonNull View line1) {
    this.rootView = rootView;
    this.chapter = chapter;
    this.line1 = line1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowChapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_chapter, parent, false);
    // A true attachToParent adds the root by hand, so it needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowChapterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.chapter;
      TextView chapter = rootView.findViewById(id);
      if (chapter == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      // Both children exist at this point, so the root cast to RelativeLayout is the last check. A
      // different root type fails with ClassCastException.
      return new RowChapterBinding((RelativeLayout) rootView, chapter, line1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
