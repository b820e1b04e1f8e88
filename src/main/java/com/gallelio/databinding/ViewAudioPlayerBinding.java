/*
 * Maps the audio player layout's child views to typed, final fields so callers reach them without
 * repeated lookups. The inflate methods build the view tree from the layout resource, add it to a
 * parent if asked, and pass the root to bind. bind finds each required child by ID and hands all
 * of them to the private constructor. If a lookup returns null, bind stops and throws with the
 * resource name of that ID. So a layout edit that drops or renames one of these views fails at
 * bind time rather than at first use.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.gallelio.R;
import com.gallelio.view.MenuItemTextView;

public final class ViewAudioPlayerBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as the public container field, because bind passes
   * the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bgColorStyleContainer;

  @NonNull
  public final MenuItemTextView btnBackcolorStyle;

  @NonNull
  public final MenuItemTextView btnHalfSpeed;

  @NonNull
  public final MenuItemTextView btnOneAndHalfSpeed;

  @NonNull
  public final MenuItemTextView btnOneXSpeed;

  @NonNull
  public final MenuItemTextView btnTextColorStyle;

  @NonNull
  public final MenuItemTextView btnTextUnderlineStyle;

  @NonNull
  public final MenuItemTextView btnTwoxSpeed;

  /**
   * Not looked up by ID: bind fills it with the root view itself.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View fifthSeparator;

  @NonNull
  public final View firstSeparator;

  @NonNull
  public final View fourthSeparator;

  @NonNull
  public final View horizontalSeparator1;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final LinearLayout playbackSpeedLayout;

  @NonNull
  public final ImageButton prevButton;

  @NonNull
  public final View secondSeparator;

  @NonNull
  public final ConstraintLayout textStyleLayout;

  @NonNull
  public final View thirdSeparator;

  @NonNull
  public final LinearLayout topButtonsLayout;

  @NonNull
  public final LinearLayout txtColorStyleContainer;

  @NonNull
  public final LinearLayout txtUnderlineStyleContainer;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded, which is why
   * every field can be marked non-null.
   */
  private ViewAudioPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bgColorStyleContainer, @NonNull MenuItemTextView btnBackcolorStyle,
      @NonNull MenuItemTextView btnHalfSpeed, @NonNull MenuItemTextView btnOneAndHalfSpeed,
      @NonNull MenuItemTextView btnOneXSpeed, @NonNull MenuItemTextView btnTextColorStyle,
      @NonNull MenuItemTextView btnTextUnderlineStyle, @NonNull MenuItemTextView btnTwoxSpeed,
      @NonNull ConstraintLayout container, @NonNull View fifthSeparator, @NonNull View firstSeparator,
      @NonNull View fourthSeparator, @NonNull View horizontalSeparator1,
      @NonNull ImageButton nextButton, @NonNull ImageButton playButton,
      @NonNull LinearLayout playbackSpeedLayout, @NonNull ImageButton prevButton,
      @NonNull View secondSeparator, @NonNull ConstraintLayout textStyleLayout,
      @NonNull View thirdSeparator, @NonNull LinearLayout topButtonsLayout,
      @NonNull LinearLayout txtColorStyleContainer,
      @NonNull LinearLayout txtUnderlineStyleContainer) {
    this.rootView = rootView;
    this.bgColorStyleContainer = bgColorStyleContainer;
    this.btnBackcolorStyle = btnBackcolorStyle;
    this.btnHalfSpeed = btnHalfSpeed;
    this.btnOneAndHalfSpeed = btnOneAndHalfSpeed;
    this.btnOneXSpeed = btnOneXSpeed;
    this.btnTextColorStyle = btnTextColorStyle;
    this.btnTextUnderlineStyle = btnTextUnderlineStyle;
    this.btnTwoxSpeed = btnTwoxSpeed;
    this.container = container;
    this.fifthSeparator = fifthSeparator;
    this.firstSeparator = firstSeparator;
    this.fourthSeparator = fourthSeparator;
    this.horizontalSeparator1 = horizontalSeparator1;
    this.nextButton = nextButton;
    this.playButton = playButton;
    this.playbackSpeedLayout = playbackSpeedLayout;
    this.prevButton = prevButton;
    this.secondSeparator = secondSeparator;
    this.textStyleLayout = textStyleLayout;
    this.thirdSeparator = thirdSeparator;
    this.topButtonsLayout = topButtonsLayout;
    this.txtColorStyleContainer = txtColorStyleContainer;
    this.txtUnderlineStyleContainer = txtUnderlineStyleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout attributes are not turned
    // into layout params until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply to the root, but attaching is always false
    // here. The inflater then returns the layout root itself and not the parent, which is the view
    // that bind needs.
    View root = inflater.inflate(R.layout.view_audio_player, parent, false);
    // Attaching is done by hand instead. A caller that passes true must also pass a non-null
    // parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAudioPlayerBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so that after a break the error can name the exact
    // view that was missing.
    int id;
    // Labeled block: each failed lookup breaks out past the return to the throw at the end, so
    // only the first missing view is reported.
    missingId: {
      // Lookups run in this fixed order. If both this container and the play button were missing,
      // the message would name only this container.
      id = R.id.bg_color_style_container;
      // findViewById also checks the root itself, not only its descendants.
      LinearLayout bgColorStyleContainer = rootView.findViewById(id);
      if (bgColorStyleContainer == null) {
        break missingId;
      }

      id = R.id.btn_backcolor_style;
      MenuItemTextView btnBackcolorStyle = rootView.findViewById(id);
      if (btnBackcolorStyle == null) {
        break missingId;
      }

      id = R.id.btn_half_speed;
      MenuItemTextView btnHalfSpeed = rootView.findViewById(id);
      if (btnHalfSpeed == null) {
        break missingId;
      }

      id = R.id.btn_one_and_half_speed;
      MenuItemTextView btnOneAndHalfSpeed = rootView.findViewById(id);
      if (btnOneAndHalfSpeed == null) {
        break missingId;
      }

      id = R.id.btn_one_x_speed;
      MenuItemTextView btnOneXSpeed = rootView.findViewById(id);
      if (btnOneXSpeed == null) {
        break missingId;
      }

      id = R.id.btn_text_color_style;
      MenuItemTextView btnTextColorStyle = rootView.findViewById(id);
      if (btnTextColorStyle == null) {
        break missingId;
      }

      id = R.id.btn_text_underline_style;
      MenuItemTextView btnTextUnderlineStyle = rootView.findViewById(id);
      if (btnTextUnderlineStyle == null) {
        break missingId;
      }

      id = R.id.btn_twox_speed;
      MenuItemTextView btnTwoxSpeed = rootView.findViewById(id);
      if (btnTwoxSpeed == null) {
        break missingId;
      }

      // A plain cast of the root with no null check. A root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fifth_separator;
      View fifthSeparator = rootView.findViewById(id);
      if (fifthSeparator == null) {
        break missingId;
      }

      id = R.id.first_separator;
      View firstSeparator = rootView.findViewById(id);
      if (firstSeparator == null) {
        break missingId;
      }

      id = R.id.fourth_separator;
      View fourthSeparator = rootView.findViewById(id);
      if (fourthSeparator == null) {
        break missingId;
      }

      id = R.id.horizontal_separator_1;
      View horizontalSeparator1 = rootView.findViewById(id);
      if (horizontalSeparator1 == null) {
        break missingId;
      }

      id = R.id.next_button;
      ImageButton nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageButton playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playback_speed_layout;
      LinearLayout playbackSpeedLayout = rootView.findViewById(id);
      if (playbackSpeedLayout == null) {
        break missingId;
      }

      id = R.id.prev_button;
      ImageButton prevButton = rootView.findViewById(id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.second_separator;
      View secondSeparator = rootView.findViewById(id);
      if (secondSeparator == null) {
        break missingId;
      }

      id = R.id.text_style_layout;
      // Typed lookup: if the view with this ID has a different class, the assignment fails with a
      // ClassCastException rather than a null.
      ConstraintLayout textStyleLayout = rootView.findViewById(id);
      if (textStyleLayout == null) {
        break missingId;
      }

      id = R.id.third_separator;
      View thirdSeparator = rootView.findViewById(id);
      if (thirdSeparator == null) {
        break missingId;
      }

      id = R.id.top_buttons_layout;
      LinearLayout topButtonsLayout = rootView.findViewById(id);
      if (topButtonsLayout == null) {
        break missingId;
      }

      id = R.id.txt_color_style_container;
      LinearLayout txtColorStyleContainer = rootView.findViewById(id);
      if (txtColorStyleContainer == null) {
        break missingId;
      }

      id = R.id.txt_underline_style_container;
      LinearLayout txtUnderlineStyleContainer = rootView.findViewById(id);
      if (txtUnderlineStyleContainer == null) {
        break missingId;
      }

      // Reached only when none of the lookups above returned null.
      return new ViewAudioPlayerBinding((ConstraintLayout) rootView, bgColorStyleContainer,
          btnBackcolorStyle, btnHalfSpeed, btnOneAndHalfSpeed, btnOneXSpeed, btnTextColorStyle,
          btnTextUnderlineStyle, btnTwoxSpeed, container, fifthSeparator, firstSeparator,
          fourthSeparator, horizontalSeparator1, nextButton, playButton, playbackSpeedLayout,
          prevButton, secondSeparator, textStyleLayout, thirdSeparator, topButtonsLayout,
          txtColorStyleContainer, txtUnderlineStyleContainer);
    }
    // getResourceName turns the int ID back into its full resource name. For example, if
    // play_button is missing, the message ends in com.gallelio:id/play_button.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException; no binding object is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
