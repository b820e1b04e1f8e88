/*
 * Binds the row_highlight layout to typed public fields: a SwipeLayout row holding a content
 * container, the highlighted text, date and note labels, and delete and edit-note icons. Both
 * inflate overloads end in bind, which resolves seven children by id in a fixed order. bind builds
 * the binding only when every child exists; otherwise it throws with the resource name of the
 * first one missing. getRoot hands back the SwipeLayout so the caller can handle swiping.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daimajia.swipe.SwipeLayout;
import com.gallelio.R;
import com.gallelio.view.UnderlinedTextView;

public final class RowHighlightBinding implements ViewBinding {
  /**
   * The same object given to bind, stored as SwipeLayout so that getRoot needs no cast.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final RelativeLayout highlightContainerView;

  /**
   * Found as the project's UnderlinedTextView. If the view with this id is another class, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final UnderlinedTextView highlightContentText;

  @NonNull
  public final TextView highlightDateTimeText;

  @NonNull
  public final ImageView highlightDeleteImage;

  @NonNull
  public final ImageView highlightEditNoteImage;

  @NonNull
  public final TextView highlightNoteText;

  /**
   * Typed as LinearLayout, unlike the SwipeLayout root. bind fails with ClassCastException if the
   * view with this id is a different class.
   */
  @NonNull
  public final LinearLayout highlightSwipeLayout;

  private RowHighlightBinding(@NonNull SwipeLayout rootView,
      @NonNull RelativeLayout highlightContainerView, @NonNull UnderlinedTextView highlightContentText,
      @NonNull TextView highlightDateTimeText, @NonNull ImageView highlightDeleteImage,
      @NonNull ImageView highlightEditNoteImage, @NonNull TextView highlightNoteText,
      @NonNull LinearLayout highlightSwipeLayout) {
    this.rootView = rootView;
    this.highlightContainerView = highlightContainerView;
    this.highlightContentText = highlightContentText;
    this.highlightDateTimeText = highlightDateTimeText;
    this.highlightDeleteImage = highlightDeleteImage;
    this.highlightEditNoteImage = highlightEditNoteImage;
    this.highlightNoteText = highlightNoteText;
    this.highlightSwipeLayout = highlightSwipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowHighlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowHighlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching. A true attachToParent then calls addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.row_highlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowHighlightBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The order of checks decides the error message. If highlightContentText and highlightNoteText
    // are both absent, only highlightContentText is named, because it is checked earlier and
    // breaks out first.
    missingId: {
      id = R.id.highlightContainerView;
      RelativeLayout highlightContainerView = rootView.findViewById(id);
      if (highlightContainerView == null) {
        break missingId;
      }

      id = R.id.highlightContentText;
      UnderlinedTextView highlightContentText = rootView.findViewById(id);
      if (highlightContentText == null) {
        break missingId;
      }

      id = R.id.highlightDateTimeText;
      TextView highlightDateTimeText = rootView.findViewById(id);
      if (highlightDateTimeText == null) {
        break missingId;
      }

      id = R.id.highlightDeleteImage;
      ImageView highlightDeleteImage = rootView.findViewById(id);
      if (highlightDeleteImage == null) {
        break missingId;
      }

      id = R.id.highlightEditNoteImage;
      ImageView highlightEditNoteImage = rootView.findViewById(id);
      if (highlightEditNoteImage == null) {
        break missingId;
      }

      id = R.id.highlightNoteText;
      TextView highlightNoteText = rootView.findViewById(id);
      if (highlightNoteText == null) {
        break missingId;
      }

      id = R.id.highlightSwipeLayout;
      LinearLayout highlightSwipeLayout = rootView.findViewById(id);
      if (highlightSwipeLayout == null) {
        break missingId;
      }

      // The SwipeLayout cast happens only after all seven lookups pass, so a wrong root type
      // throws ClassCastException and not the missing-view exception.
      return new RowHighlightBinding((SwipeLayout) rootView, highlightContainerView, highlightContentText,
          highlightDateTimeText, highlightDeleteImage, highlightEditNoteImage, highlightNoteText,
          highlightSwipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
