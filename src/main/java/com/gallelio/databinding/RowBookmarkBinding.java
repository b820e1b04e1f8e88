/*
 * Binds the row_bookmark layout, whose root is a SwipeLayout, to typed references for a delete
 * icon, a main content area, a swipe panel and the page, text and time labels. The inflate
 * overloads build the view tree and pass it to bind. bind looks up the six children in a fixed
 * order and constructs the binding only when all of them are found. getRoot returns the
 * SwipeLayout itself, so callers can work with the swipe container directly.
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

public final class RowBookmarkBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final ImageView ivBookmarkDelete;

  @NonNull
  public final RelativeLayout mainData;

  @NonNull
  public final LinearLayout swipeLinearLayout;

  @NonNull
  public final TextView tvBookmarkPage;

  /**
   * Typed as the project's UnderlinedTextView. If the view with id tv_bookmark_text is some other
   * class, the assignment in bind throws ClassCastException instead of breaking out.
   */
  @NonNull
  public final UnderlinedTextView tvBookmarkText;

  @NonNull
  public final TextView tvBookmarkTime;

  private RowBookmarkBinding(@NonNull SwipeLayout rootView, @NonNull ImageView ivBookmarkDelete,
      @NonNull RelativeLayout mainData, @NonNull LinearLayout swipeLinearLayout,
      @NonNull TextView tvBookmarkPage, @NonNull UnderlinedTextView tvBookmarkText,
      @NonNull TextView tvBookmarkTime) {
    this.rootView = rootView;
    this.ivBookmarkDelete = ivBookmarkDelete;
    this.mainData = mainData;
    this.swipeLinearLayout = swipeLinearLayout;
    this.tvBookmarkPage = tvBookmarkPage;
    this.tvBookmarkText = tvBookmarkText;
    this.tvBookmarkTime = tvBookmarkTime;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater ignores attachToParent, and addView below applies it instead. A true flag with
    // a null parent therefore throws NullPointerException.
    View root = inflater.inflate(R.layout.row_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowBookmarkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, so when several ids are missing only the first one is reported.
    // For example, iv_bookmark_delete is reported before main_data.
    missingId: {
      id = R.id.iv_bookmark_delete;
      ImageView ivBookmarkDelete = rootView.findViewById(id);
      if (ivBookmarkDelete == null) {
        break missingId;
      }

      id = R.id.main_data;
      RelativeLayout mainData = rootView.findViewById(id);
      if (mainData == null) {
        break missingId;
      }

      id = R.id.swipe_linear_layout;
      LinearLayout swipeLinearLayout = rootView.findViewById(id);
      if (swipeLinearLayout == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_page;
      TextView tvBookmarkPage = rootView.findViewById(id);
      if (tvBookmarkPage == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_text;
      UnderlinedTextView tvBookmarkText = rootView.findViewById(id);
      if (tvBookmarkText == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_time;
      TextView tvBookmarkTime = rootView.findViewById(id);
      if (tvBookmarkTime == null) {
        break missingId;
      }

      // The SwipeLayout cast is the last check, so a root of any other type fails here only after
      // all six children were found.
      return new RowBookmarkBinding((SwipeLayout) rootView, ivBookmarkDelete, mainData,
          swipeLinearLayout, tvBookmarkPage, tvBookmarkText, tvBookmarkTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
