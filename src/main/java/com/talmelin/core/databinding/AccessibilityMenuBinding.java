/*
 * Holds typed references to the views of the accessibility_menu layout, so callers reach its
 * switch, spinner, seek bar, buttons and containers without repeated lookups. An instance comes
 * from inflate, which builds the layout and hands its root to bind, or from bind called directly
 * on a tree built elsewhere. bind looks up each ID under the root in a fixed order and throws as
 * soon as one is absent, so a returned instance has every field set. The fields are final and
 * point into that one view tree; the binding only keeps references and adds no listeners or state
 * of its own.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

/**
 * Instances come only from bind, because the constructor is private; getRoot hands back the same
 * ScrollView that bind received.
 */
public final class AccessibilityMenuBinding implements ViewBinding {
  /**
   * The view passed to bind; it has to be a ScrollView because bind casts it before construction.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accessibilityFontsizeBigView;

  @NonNull
  public final TextView accessibilityFontsizeSmallView;

  @NonNull
  public final RelativeLayout accessibilityTitleLayout;

  @NonNull
  public final TextView accessibilityTitleView;

  @NonNull
  public final TextView altTextTitle;

  @NonNull
  public final Switch alttext;

  @NonNull
  public final LinearLayout backgroundColorLayout;

  @NonNull
  public final LinearLayout capAltText;

  @NonNull
  public final LinearLayout capContrast;

  @NonNull
  public final LinearLayout capFont;

  @NonNull
  public final LinearLayout capPageMode;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final TextView contrastTitle;

  @NonNull
  public final TextView fontSizeTitle;

  @NonNull
  public final Spinner fontSpinner;

  @NonNull
  public final TextView fontTextTitle;

  @NonNull
  public final LinearLayout mainRelativeLayout;

  /**
   * Not looked up by ID: bind assigns the root itself to this field, so it and getRoot() refer to
   * the same ScrollView.
   */
  @NonNull
  public final ScrollView mainRootRelativeLayout;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final LinearLayout pageModeContainer;

  @NonNull
  public final Button pageModeDouble;

  @NonNull
  public final Button pageModeSimple;

  @NonNull
  public final TextView pageModeTitle;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final LinearLayout separator;

  @NonNull
  public final Button sepiaButton;

  @NonNull
  public final Button whiteButton;

  /**
   * Only stores the references; every presence check has already passed in bind before this runs.
   */
  private AccessibilityMenuBinding(@NonNull ScrollView rootView,
      @NonNull TextView accessibilityFontsizeBigView,
      @NonNull TextView accessibilityFontsizeSmallView,
      @NonNull RelativeLayout accessibilityTitleLayout,
      @NonNull TextView accessibilityTitleView, @NonNull TextView altTextTitle,
      @NonNull Switch alttext, @NonNull LinearLayout backgroundColorLayout,
      @NonNull LinearLayout capAltText, @NonNull LinearLayout capContrast,
      @NonNull LinearLayout capFont, @NonNull LinearLayout capPageMode, @NonNull Button clearButton,
      @NonNull TextView contrastTitle, @NonNull TextView fontSizeTitle, @NonNull Spinner fontSpinner,
      @NonNull TextView fontTextTitle, @NonNull LinearLayout mainRelativeLayout,
      @NonNull ScrollView mainRootRelativeLayout, @NonNull Button negativeButton,
      @NonNull LinearLayout pageModeContainer, @NonNull Button pageModeDouble,
      @NonNull Button pageModeSimple, @NonNull TextView pageModeTitle, @NonNull SeekBar seekBar,
      @NonNull LinearLayout separator, @NonNull Button sepiaButton, @NonNull Button whiteButton) {
    this.rootView = rootView;
    this.accessibilityFontsizeBigView = accessibilityFontsizeBigView;
    this.accessibilityFontsizeSmallView = accessibilityFontsizeSmallView;
    this.accessibilityTitleLayout = accessibilityTitleLayout;
    this.accessibilityTitleView = accessibilityTitleView;
    this.altTextTitle = altTextTitle;
    this.alttext = alttext;
    this.backgroundColorLayout = backgroundColorLayout;
    this.capAltText = capAltText;
    this.capContrast = capContrast;
    this.capFont = capFont;
    this.capPageMode = capPageMode;
    this.clearButton = clearButton;
    this.contrastTitle = contrastTitle;
    this.fontSizeTitle = fontSizeTitle;
    this.fontSpinner = fontSpinner;
    this.fontTextTitle = fontTextTitle;
    this.mainRelativeLayout = mainRelativeLayout;
    this.mainRootRelativeLayout = mainRootRelativeLayout;
    this.negativeButton = negativeButton;
    this.pageModeContainer = pageModeContainer;
    this.pageModeDouble = pageModeDouble;
    this.pageModeSimple = pageModeSimple;
    this.pageModeTitle = pageModeTitle;
    this.seekBar = seekBar;
    this.separator = separator;
    this.sepiaButton = sepiaButton;
    this.whiteButton = whiteButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflating without a parent means layout attributes on the layout's root are not turned into
   * LayoutParams, and the root stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static AccessibilityMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater but always with attach set to false, so the parent only
   * supplies LayoutParams and the inflater returns the layout's own root rather than the parent.
   */
  @NonNull
  public static AccessibilityMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.accessibility_menu, parent, false);
    // Attaching here instead of inside inflate keeps root as the view handed to bind; on this path
    // parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores its ID in id before searching, and a null result breaks out of the labelled
   * block to the throw below, so the error names the first absent view in this order and later
   * views are not checked.
   */
  @NonNull
  public static AccessibilityMenuBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the throw after it can still read the ID of the
    // lookup that failed.
    int id;
    missingId: {
      id = R.id.accessibility_fontsize_big_view;
      // findChildViewById searches the views under rootView and yields null when none carries this
      // ID; the result is cast to the declared type on assignment, so a view of another class
      // under this ID fails with ClassCastException rather than the missing-view error.
      TextView accessibilityFontsizeBigView = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityFontsizeBigView == null) {
        break missingId;
      }

      id = R.id.accessibility_fontsize_small_view;
      TextView accessibilityFontsizeSmallView = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityFontsizeSmallView == null) {
        break missingId;
      }

      id = R.id.accessibility_title_layout;
      RelativeLayout accessibilityTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityTitleLayout == null) {
        break missingId;
      }

      id = R.id.accessibility_title_view;
      TextView accessibilityTitleView = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityTitleView == null) {
        break missingId;
      }

      id = R.id.altTextTitle;
      TextView altTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (altTextTitle == null) {
        break missingId;
      }

      id = R.id.alttext;
      Switch alttext = ViewBindings.findChildViewById(rootView, id);
      if (alttext == null) {
        break missingId;
      }

      id = R.id.background_color_layout;
      LinearLayout backgroundColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundColorLayout == null) {
        break missingId;
      }

      id = R.id.capAltText;
      LinearLayout capAltText = ViewBindings.findChildViewById(rootView, id);
      if (capAltText == null) {
        break missingId;
      }

      id = R.id.capContrast;
      LinearLayout capContrast = ViewBindings.findChildViewById(rootView, id);
      if (capContrast == null) {
        break missingId;
      }

      id = R.id.capFont;
      LinearLayout capFont = ViewBindings.findChildViewById(rootView, id);
      if (capFont == null) {
        break missingId;
      }

      id = R.id.capPageMode;
      LinearLayout capPageMode = ViewBindings.findChildViewById(rootView, id);
      if (capPageMode == null) {
        break missingId;
      }

      id = R.id.clear_button;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.contrastTitle;
      TextView contrastTitle = ViewBindings.findChildViewById(rootView, id);
      if (contrastTitle == null) {
        break missingId;
      }

      id = R.id.fontSizeTitle;
      TextView fontSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeTitle == null) {
        break missingId;
      }

      id = R.id.font_spinner;
      Spinner fontSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fontSpinner == null) {
        break missingId;
      }

      id = R.id.fontTextTitle;
      TextView fontTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (fontTextTitle == null) {
        break missingId;
      }

      id = R.id.mainRelativeLayout;
      LinearLayout mainRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainRelativeLayout == null) {
        break missingId;
      }

      // The root itself fills this field, so there is no lookup and no null check; if rootView is
      // not a ScrollView the cast throws here, before the remaining IDs are checked.
      ScrollView mainRootRelativeLayout = (ScrollView) rootView;

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.page_mode_container;
      LinearLayout pageModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageModeContainer == null) {
        break missingId;
      }

      id = R.id.page_mode_double;
      Button pageModeDouble = ViewBindings.findChildViewById(rootView, id);
      if (pageModeDouble == null) {
        break missingId;
      }

      id = R.id.page_mode_simple;
      Button pageModeSimple = ViewBindings.findChildViewById(rootView, id);
      if (pageModeSimple == null) {
        break missingId;
      }

      id = R.id.pageModeTitle;
      TextView pageModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageModeTitle == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.separator;
      LinearLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.sepia_button;
      Button sepiaButton = ViewBindings.findChildViewById(rootView, id);
      if (sepiaButton == null) {
        break missingId;
      }

      id = R.id.white_button;
      Button whiteButton = ViewBindings.findChildViewById(rootView, id);
      if (whiteButton == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, which is what lets all the fields be
      // declared @NonNull.
      return new AccessibilityMenuBinding((ScrollView) rootView, accessibilityFontsizeBigView,
          accessibilityFontsizeSmallView, accessibilityTitleLayout, accessibilityTitleView,
          altTextTitle, alttext, backgroundColorLayout, capAltText, capContrast, capFont,
          capPageMode, clearButton, contrastTitle, fontSizeTitle, fontSpinner, fontTextTitle,
          mainRelativeLayout, mainRootRelativeLayout, negativeButton, pageModeContainer,
          pageModeDouble, pageModeSimple, pageModeTitle, seekBar, separator, sepiaButton,
          whiteButton);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full name of the
    // form package:id/entry, so an absent clear_button, for example, ends the message with
    // id/clear_button.
    String missingId = rootView.getResources().getResourceName(id);
    // The layout lacks a view this binding requires, and callers get an exception instead of a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
