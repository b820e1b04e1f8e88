/*
 * Binds the layout_font_options_dialog layout: a ConstraintLayout root holding three
 * LinearLayouts, image views, menu-item text views, a plain View and a TickMarkFixedSeekBar.
 * inflate builds the tree and passes it to bind. bind resolves twelve child ids in a fixed order
 * and throws naming the first one not found, so a returned binding has all thirteen public fields
 * set. displayOptionsDialogContainer is the root itself rather than a looked-up child.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.gallelio.R;
import com.gallelio.view.MenuItemTextView;
import com.gallelio.view.TickMarkFixedSeekBar;

public final class LayoutFontOptionsDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView bigFont;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final MenuItemTextView btnFont1;

  @NonNull
  public final MenuItemTextView btnFont2;

  @NonNull
  public final MenuItemTextView btnFont3;

  @NonNull
  public final MenuItemTextView dayModeButton;

  @NonNull
  public final ConstraintLayout displayOptionsDialogContainer;

  /**
   * Typed as a plain View, so bind accepts any view class under horizontal_separator_1.
   */
  @NonNull
  public final View horizontalSeparator1;

  @NonNull
  public final LinearLayout middleLayout;

  @NonNull
  public final MenuItemTextView nightModeButton;

  @NonNull
  public final AppCompatImageView smallFont;

  @NonNull
  public final TickMarkFixedSeekBar textSizeSeekbar;

  @NonNull
  public final LinearLayout topLayout;

  private LayoutFontOptionsDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView bigFont, @NonNull LinearLayout bottomLayout,
      @NonNull MenuItemTextView btnFont1, @NonNull MenuItemTextView btnFont2,
      @NonNull MenuItemTextView btnFont3, @NonNull MenuItemTextView dayModeButton,
      @NonNull ConstraintLayout displayOptionsDialogContainer,
      @NonNull View horizontalSeparator1, @NonNull LinearLayout middleLayout,
      @NonNull MenuItemTextView nightModeButton, @NonNull AppCompatImageView smallFont,
      @NonNull TickMarkFixedSeekBar textSizeSeekbar, @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.bigFont = bigFont;
    this.bottomLayout = bottomLayout;
    this.btnFont1 = btnFont1;
    this.btnFont2 = btnFont2;
    this.btnFont3 = btnFont3;
    this.dayModeButton = dayModeButton;
    this.displayOptionsDialogContainer = displayOptionsDialogContainer;
    this.horizontalSeparator1 = horizontalSeparator1;
    this.middleLayout = middleLayout;
    this.nightModeButton = nightModeButton;
    this.smallFont = smallFont;
    this.textSizeSeekbar = textSizeSeekbar;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFontOptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFontOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. When attachToParent is true, the view is added
    // after inflation, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_font_options_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFontOptionsDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // findViewById is generic, so each assignment casts its result to the declared type. A view
      // of another class under that id throws ClassCastException instead of breaking out.
      id = R.id.big_font;
      AppCompatImageView bigFont = rootView.findViewById(id);
      if (bigFont == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btn_font_1;
      MenuItemTextView btnFont1 = rootView.findViewById(id);
      if (btnFont1 == null) {
        break missingId;
      }

      id = R.id.btn_font_2;
      MenuItemTextView btnFont2 = rootView.findViewById(id);
      if (btnFont2 == null) {
        break missingId;
      }

      id = R.id.btn_font_3;
      MenuItemTextView btnFont3 = rootView.findViewById(id);
      if (btnFont3 == null) {
        break missingId;
      }

      id = R.id.dayModeButton;
      MenuItemTextView dayModeButton = rootView.findViewById(id);
      if (dayModeButton == null) {
        break missingId;
      }

      // The container is the root, not a child, so it is cast rather than looked up. It sits
      // mid-sequence but cannot trigger the break.
      ConstraintLayout displayOptionsDialogContainer = (ConstraintLayout) rootView;

      id = R.id.horizontal_separator_1;
      View horizontalSeparator1 = rootView.findViewById(id);
      if (horizontalSeparator1 == null) {
        break missingId;
      }

      id = R.id.middle_layout;
      LinearLayout middleLayout = rootView.findViewById(id);
      if (middleLayout == null) {
        break missingId;
      }

      id = R.id.nightModeButton;
      MenuItemTextView nightModeButton = rootView.findViewById(id);
      if (nightModeButton == null) {
        break missingId;
      }

      id = R.id.small_font;
      AppCompatImageView smallFont = rootView.findViewById(id);
      if (smallFont == null) {
        break missingId;
      }

      // The lookup order sets which id the error names when several are absent. With both
      // small_font and top_layout missing, small_font is reported because it is checked first.
      id = R.id.textSizeSeekbar;
      TickMarkFixedSeekBar textSizeSeekbar = rootView.findViewById(id);
      if (textSizeSeekbar == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter list. Swapping two views of the
      // same type, such as btnFont1 and btnFont2, would still compile.
      return new LayoutFontOptionsDialogBinding((ConstraintLayout) rootView, bigFont, bottomLayout,
          btnFont1, btnFont2, btnFont3, dayModeButton, displayOptionsDialogContainer,
          horizontalSeparator1, middleLayout, nightModeButton, smallFont, textSizeSeekbar,
          topLayout);
    }
    // This is reached only by a break, when id holds the last id assigned, the one whose lookup
    // returned null. getResourceName turns it into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
