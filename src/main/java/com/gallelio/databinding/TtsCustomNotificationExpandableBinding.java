/*
 * Binds the tts_custom_notification_expandable layout to typed fields. The layout has a
 * LinearLayout root holding a notification title and pause and play icons. The inflate overloads
 * build the tree and delegate to bind. bind reuses the root as ttsCustomNotificationLayout and
 * looks up the title, pause icon and play icon in that order. It throws a NullPointerException
 * naming the first id it cannot find.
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

public final class TtsCustomNotificationExpandableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set by bind to the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout ttsCustomNotificationLayout;

  @NonNull
  public final TextView ttsNotificationTitle;

  @NonNull
  public final ImageView ttsPauseIcon;

  @NonNull
  public final ImageView ttsPlayIcon;

  private TtsCustomNotificationExpandableBinding(@NonNull LinearLayout rootView,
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
  public static TtsCustomNotificationExpandableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtsCustomNotificationExpandableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for its layout parameters but not attached. A true
    // attachToParent calls addView on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.tts_custom_notification_expandable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtsCustomNotificationExpandableBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast precedes every lookup, so a root of the wrong class fails with
      // ClassCastException before any missing id can be reported.
      LinearLayout ttsCustomNotificationLayout = (LinearLayout) rootView;

      id = R.id.tts_notification_title;
      TextView ttsNotificationTitle = rootView.findViewById(id);
      if (ttsNotificationTitle == null) {
        break missingId;
      }

      // Checked after the title. When both the title and this icon are missing, only
      // tts_notification_title appears in the message.
      id = R.id.tts_pause_icon;
      ImageView ttsPauseIcon = rootView.findViewById(id);
      if (ttsPauseIcon == null) {
        break missingId;
      }

      id = R.id.tts_play_icon;
      ImageView ttsPlayIcon = rootView.findViewById(id);
      if (ttsPlayIcon == null) {
        break missingId;
      }

      // Passes the root twice, once as the root and once as the layout field, both as the same
      // LinearLayout.
      return new TtsCustomNotificationExpandableBinding((LinearLayout) rootView,
          ttsCustomNotificationLayout, ttsNotificationTitle, ttsPauseIcon, ttsPlayIcon);
    }
    // The message carries the full resource name of the missing id, for example
    // com.gallelio:id/tts_play_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
