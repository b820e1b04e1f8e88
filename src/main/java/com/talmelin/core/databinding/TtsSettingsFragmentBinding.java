/*
 * Gives typed access to the views of the tts_settings_fragment layout: a Switch, a Spinner, a
 * LinearLayout, two ImageButtons, a SeekBar and a TextView. The inflate overloads inflate the
 * layout and pass its root to bind. bind looks up each of the seven children by ID in order and
 * constructs the instance only when all are found. getRoot then returns the root LinearLayout.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

public final class TtsSettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as android.widget.Switch, so the view with ID read_alt_text must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch readAltText;

  @NonNull
  public final Spinner ttsLanguages;

  @NonNull
  public final LinearLayout ttsSpeed;

  @NonNull
  public final ImageButton ttsSpeedDecrement;

  @NonNull
  public final ImageButton ttsSpeedIncrement;

  @NonNull
  public final SeekBar ttsSpeedSeekbar;

  @NonNull
  public final TextView ttsSpeedTitle;

  /**
   * Private; bind calls it only after every lookup returns a view.
   */
  private TtsSettingsFragmentBinding(@NonNull LinearLayout rootView, @NonNull Switch readAltText,
      @NonNull Spinner ttsLanguages, @NonNull LinearLayout ttsSpeed,
      @NonNull ImageButton ttsSpeedDecrement, @NonNull ImageButton ttsSpeedIncrement,
      @NonNull SeekBar ttsSpeedSeekbar, @NonNull TextView ttsSpeedTitle) {
    this.rootView = rootView;
    this.readAltText = readAltText;
    this.ttsLanguages = ttsLanguages;
    this.ttsSpeed = ttsSpeed;
    this.ttsSpeedDecrement = ttsSpeedDecrement;
    this.ttsSpeedIncrement = ttsSpeedIncrement;
    this.ttsSpeedSeekbar = ttsSpeedSeekbar;
    this.ttsSpeedTitle = ttsSpeedTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TtsSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtsSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the inflated root instead of parent. When
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.tts_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtsSettingsFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.read_alt_text;
      Switch readAltText = ViewBindings.findChildViewById(rootView, id);
      if (readAltText == null) {
        break missingId;
      }

      id = R.id.tts_languages;
      Spinner ttsLanguages = ViewBindings.findChildViewById(rootView, id);
      if (ttsLanguages == null) {
        break missingId;
      }

      id = R.id.tts_speed;
      LinearLayout ttsSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ttsSpeed == null) {
        break missingId;
      }

      id = R.id.tts_speed_decrement;
      ImageButton ttsSpeedDecrement = ViewBindings.findChildViewById(rootView, id);
      if (ttsSpeedDecrement == null) {
        break missingId;
      }

      id = R.id.tts_speed_increment;
      ImageButton ttsSpeedIncrement = ViewBindings.findChildViewById(rootView, id);
      if (ttsSpeedIncrement == null) {
        break missingId;
      }

      id = R.id.tts_speed_seekbar;
      SeekBar ttsSpeedSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (ttsSpeedSeekbar == null) {
        break missingId;
      }

      id = R.id.tts_speed_title;
      TextView ttsSpeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (ttsSpeedTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The cast runs after all seven lookups, so a different
      // root type throws ClassCastException, not the missing-view error.
      return new TtsSettingsFragmentBinding((LinearLayout) rootView, readAltText, ttsLanguages,
          ttsSpeed, ttsSpeedDecrement, ttsSpeedIncrement, ttsSpeedSeekbar, ttsSpeedTitle);
    }
    // id is still the failed lookup's ID, and lookups stop at the first null. If both
    // tts_speed_seekbar and tts_speed_title are missing, only tts_speed_seekbar is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
