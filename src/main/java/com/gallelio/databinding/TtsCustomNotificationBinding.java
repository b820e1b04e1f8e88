/*
 * Binds the tts_custom_notification layout, a LinearLayout with a title label and pause and play
 * icons, to typed fields. inflate creates the tree and passes it to bind. bind uses the root
 * itself as ttsCustomNotificationLayout, then finds the title and both icons by id. It throws with
 * the resource name of the first one that is missing.
 */
package com.gallelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallelio.R;

public final class TtsCustomNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same LinearLayout as rootView, because bind assigns the root to both fields.
   */
  @NonNull
  public final LinearLayout ttsCustomNotificationLayout;

  @NonNull
  public final TextView ttsNotificationTitle;

  @NonNull
  public final ImageView ttsPauseIcon;

  @NonNull
  public final ImageView ttsPlayIcon;

  private TtsCustomNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ttsCustomNotificationLayout, @NonNull TextView ttsNotificationTitle,
      @NonNull ImageView ttsPauseIcon, @NonNull ImageView ttsPlayIcon) {
    this.rootView = rootView;
    this.ttsCustomNotificationLayout = ttsCustomNotificationLayout;
    this.ttsNotificationTitle = ttsNotificationTitle;
    this.ttsPauseIcon = ttsPauseIcon;
    this.ttsPlayIcon = ttsPlayIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TtsCustomNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtsCustomNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tts_custom_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtsCustomNotificationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup and has no id check. A root that is not a LinearLayout
      // throws ClassCastException even when all three children exist.
      LinearLayout ttsCustomNotificationLayout = (LinearLayout) rootView;

      id = R.id.tts_notification_title;
      TextView ttsNotificationTitle = rootView.findViewById(id);
      if (ttsNotificationTitle == null) {
        break missingId;
      }

      id = R.id.tts_pause_icon;
      ImageView ttsPauseIcon = rootView.findViewById(id);
      if (ttsPauseIcon == null) {
        break missingId;
      }

      // Reached only when the title and pause icon were found. If the play icon is the only gap,
      // the message names tts_play_icon.
      id = R.id.tts_play_icon;
      ImageView ttsPlayIcon = rootView.findViewById(id);
      if (ttsPlayIcon == null) {
        break missingId;
      }

      return new TtsCustomNotificationBinding((LinearLayout) rootView, ttsCustomNotificationLayout,
          ttsNotificationTitle, ttsPauseIcon, ttsPlayIcon);
    }
    // getResourceName gives the package-qualified name, such as com.gallelio:id/tts_pause_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
