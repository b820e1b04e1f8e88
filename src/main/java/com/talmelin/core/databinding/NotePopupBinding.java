/*
 * Binds the views of the note_popup layout to typed fields, with a LinearLayout root. Both inflate
 * overloads end in bind. bind looks up eight child views by id and throws on the first one that is
 * absent. Otherwise it wraps them with the root in one holder whose fields are never null.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmelin.core.R;

public final class NotePopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout colorPicker;

  @NonNull
  public final ImageView colors;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView save;

  @NonNull
  public final ImageView sharing;

  @NonNull
  public final TextView title;

  private NotePopupBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull LinearLayout colorPicker, @NonNull ImageView colors, @NonNull ImageView delete,
      @NonNull EditText editText, @NonNull TextView save, @NonNull ImageView sharing,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.colorPicker = colorPicker;
    this.colors = colors;
    this.delete = delete;
    this.editText = editText;
    this.save = save;
    this.sharing = sharing;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would otherwise return the
    // parent and bind would search from it. The addView below does the attaching instead, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.note_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotePopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in a fixed order. If both save and title are missing, id still holds R.id.save
    // when the block is left, title is never searched, and the message names save.
    missingId: {
      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.color_picker;
      LinearLayout colorPicker = rootView.findViewById(id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.colors;
      ImageView colors = rootView.findViewById(id);
      if (colors == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.sharing;
      ImageView sharing = rootView.findViewById(id);
      if (sharing == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast throws ClassCastException unless the
      // layout root is a LinearLayout.
      return new NotePopupBinding((LinearLayout) rootView, cancel, colorPicker, colors, delete,
          editText, save, sharing, title);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
