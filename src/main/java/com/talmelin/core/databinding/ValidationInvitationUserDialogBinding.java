/*
 * Gives typed references to the four views of the validation_invitation_user_dialog layout, whose
 * root bind casts to LinearLayout. The inflate overloads inflate the layout and pass its root to
 * bind. bind finds ok, subtext, text and title by ID in that order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;
import com.talmelin.core.ui.widgets.GtUI.GtButton;
import com.talmelin.core.ui.widgets.GtUI.GtTextView;

public final class ValidationInvitationUserDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GtButton ok;

  @NonNull
  public final GtTextView subtext;

  @NonNull
  public final GtTextView text;

  @NonNull
  public final GtTextView title;

  private ValidationInvitationUserDialogBinding(@NonNull LinearLayout rootView,
      @NonNull GtButton ok, @NonNull GtTextView subtext, @NonNull GtTextView text,
      @NonNull GtTextView title) {
    this.rootView = rootView;
    this.ok = ok;
    this.subtext = subtext;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidationInvitationUserDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidationInvitationUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root afterwards only when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.validation_invitation_user_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidationInvitationUserDialogBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out here with id left at the missing view's ID, so the constructor is
    // skipped.
    missingId: {
      id = R.id.ok;
      GtButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.subtext;
      GtTextView subtext = ViewBindings.findChildViewById(rootView, id);
      if (subtext == null) {
        break missingId;
      }

      id = R.id.text;
      GtTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      GtTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four views were found; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ValidationInvitationUserDialogBinding((LinearLayout) rootView, ok, subtext, text,
          title);
    }
    // If title is missing, for example, the message ends with the resource name of R.id.title in
    // package:id/title form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
