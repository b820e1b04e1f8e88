/*
 * Binds the layout_go_to_page_bottom_panel layout: a FrameLayout holding ten digit key buttons,
 * accept, close and delete buttons, and a page-number text view. inflate creates the tree, and
 * bind resolves all fourteen child ids in order. bind throws with the first absent id's resource
 * name, so a returned binding has every public field filled. The root has no public alias and is
 * reachable only through getRoot.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallelio.R;

public final class LayoutGoToPageBottomPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button acceptButton;

  /**
   * closeButton and deleteButton are ImageButtons, and ImageButton does not extend Button.
   * Changing either widget in the layout therefore needs the field type changed too.
   */
  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton deleteButton;

  /**
   * There are ten fields, keyButton0 to keyButton9, one per digit id. bind looks each one up with
   * its own R.id constant.
   */
  @NonNull
  public final Button keyButton0;

  @NonNull
  public final Button keyButton1;

  @NonNull
  public final Button keyButton2;

  @NonNull
  public final Button keyButton3;

  @NonNull
  public final Button keyButton4;

  @NonNull
  public final Button keyButton5;

  @NonNull
  public final Button keyButton6;

  @NonNull
  public final Button keyButton7;

  @NonNull
  public final Button keyButton8;

  @NonNull
  public final Button keyButton9;

  @NonNull
  public final TextView pageNumberTextView;

  private LayoutGoToPageBottomPanelBinding(@NonNull FrameLayout rootView,
      @NonNull Button acceptButton, @NonNull ImageButton closeButton,
      @NonNull ImageButton deleteButton, @NonNull Button keyButton0, @NonNull Button keyButton1,
      @NonNull Button keyButton2, @NonNull Button keyButton3, @NonNull Button keyButton4,
      @NonNull Button keyButton5, @NonNull Button keyButton6, @NonNull Button keyButton7,
      @NonNull Button keyButton8, @NonNull Button keyButton9, @NonNull TextView pageNumberTextView) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.closeButton = closeButton;
    this.deleteButton = deleteButton;
    this.keyButton0 = keyButton0;
    this.keyButton1 = keyButton1;
    this.keyButton2 = keyButton2;
    this.keyButton3 = keyButton3;
    this.keyButton4 = keyButton4;
    this.keyButton5 = keyButton5;
    this.keyButton6 = keyButton6;
    this.keyButton7 = keyButton7;
    this.keyButton8 = keyButton8;
    this.keyButton9 = keyButton9;
    this.pageNumberTextView = pageNumberTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGoToPageBottomPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the panel root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGoToPageBottomPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. When attachToParent is true it must be
    // non-null, because the view is added with addView below.
    View root = inflater.inflate(R.layout.layout_go_to_page_bottom_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGoToPageBottomPanelBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // Each id is set before its lookup so that after a break it still names the view that was
      // null. findViewById's generic result is cast to the declared type, so a wrong widget class
      // throws ClassCastException.
      id = R.id.acceptButton;
      Button acceptButton = rootView.findViewById(id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageButton deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      // The digit keys are checked from 0 to 9. If the layout lacked keyButton3 and keyButton7,
      // the exception names keyButton3 and the lookups after it never run.
      id = R.id.keyButton0;
      Button keyButton0 = rootView.findViewById(id);
      if (keyButton0 == null) {
        break missingId;
      }

      id = R.id.keyButton1;
      Button keyButton1 = rootView.findViewById(id);
      if (keyButton1 == null) {
        break missingId;
      }

      id = R.id.keyButton2;
      Button keyButton2 = rootView.findViewById(id);
      if (keyButton2 == null) {
        break missingId;
      }

      id = R.id.keyButton3;
      Button keyButton3 = rootView.findViewById(id);
      if (keyButton3 == null) {
        break missingId;
      }

      id = R.id.keyButton4;
      Button keyButton4 = rootView.findViewById(id);
      if (keyButton4 == null) {
        break missingId;
      }

      id = R.id.keyButton5;
      Button keyButton5 = rootView.findViewById(id);
      if (keyButton5 == null) {
        break missingId;
      }

      id = R.id.keyButton6;
      Button keyButton6 = rootView.findViewById(id);
      if (keyButton6 == null) {
        break missingId;
      }

      id = R.id.keyButton7;
      Button keyButton7 = rootView.findViewById(id);
      if (keyButton7 == null) {
        break missingId;
      }

      id = R.id.keyButton8;
      Button keyButton8 = rootView.findViewById(id);
      if (keyButton8 == null) {
        break missingId;
      }

      id = R.id.keyButton9;
      Button keyButton9 = rootView.findViewById(id);
      if (keyButton9 == null) {
        break missingId;
      }

      id = R.id.pageNumberTextView;
      TextView pageNumberTextView = rootView.findViewById(id);
      if (pageNumberTextView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top view is a FrameLayout. It
      // runs only after all fourteen lookups succeed.
      return new LayoutGoToPageBottomPanelBinding((FrameLayout) rootView, acceptButton, closeButton,
          deleteButton, keyButton0, keyButton1, keyButton2, keyButton3, keyButton4, keyButton5,
          keyButton6, keyButton7, keyButton8, keyButton9, pageNumberTextView);
    }
    // A layout missing only pageNumberTextView passes thirteen checks and fails here, naming that
    // id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
