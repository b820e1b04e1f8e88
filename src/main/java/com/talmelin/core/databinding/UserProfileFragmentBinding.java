/*
 * Gives typed references to the twenty-four views of the user_profile_fragment layout, inflated
 * under a FrameLayout root. The inflate overloads inflate that layout and pass the root to bind.
 * bind looks the views up by ID in the same order as the fields are declared and calls the private
 * constructor only once all of them are found. If any is absent, the lookups after it are skipped
 * and bind throws a NullPointerException naming the first missing ID. Instances hold only the
 * references set at construction and never change them.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;
import com.talmelin.core.R;

/**
 * Every public field is final and filled once by the constructor, so a binding always points at
 * the views of the single root it was built from.
 */
public final class UserProfileFragmentBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the root to that type; getRoot returns it with the
   * same type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextInputLayout firstname;

  /**
   * Assigned in bind from a generic lookup. If the layout put a view of another class under this
   * ID, the ClassCastException would come from that assignment in bind, not from later use of the
   * field.
   */
  @NonNull
  public final CircularProgressIndicator indeterminateBar;

  @NonNull
  public final TextInputLayout lastname;

  @NonNull
  public final ImageView profileAvatarButton;

  @NonNull
  public final ImageView profileAvatarImageView;

  @NonNull
  public final Button profileEmailEdit;

  @NonNull
  public final LinearLayout profileEmailLayout;

  @NonNull
  public final TextView profileEmailTitle;

  @NonNull
  public final TextView profileEmailValue;

  @NonNull
  public final LinearLayout profileMainForm;

  @NonNull
  public final LinearLayout profilePasswordLayout;

  @NonNull
  public final Button profilePasswordReset;

  @NonNull
  public final TextView profilePasswordTitle;

  @NonNull
  public final ScrollView profileScrollview;

  @NonNull
  public final LinearLayout profileUserInfoForm;

  @NonNull
  public final TextView profileUserInfoTitle;

  @NonNull
  public final ConstraintLayout profileUserWarning;

  @NonNull
  public final Button save;

  @NonNull
  public final FrameLayout sepEmail;

  @NonNull
  public final TextInputLayout username;

  @NonNull
  public final ImageView warningIcon;

  @NonNull
  public final TextView warningMessage;

  @NonNull
  public final FrameLayout workingView;

  /**
   * Private so instances come only from bind, which has checked every argument for null before
   * calling.
   */
  private UserProfileFragmentBinding(@NonNull FrameLayout rootView, @NonNull Button cancel,
      @NonNull TextInputLayout firstname, @NonNull CircularProgressIndicator indeterminateBar,
      @NonNull TextInputLayout lastname, @NonNull ImageView profileAvatarButton,
      @NonNull ImageView profileAvatarImageView, @NonNull Button profileEmailEdit,
      @NonNull LinearLayout profileEmailLayout, @NonNull TextView profileEmailTitle,
      @NonNull TextView profileEmailValue, @NonNull LinearLayout profileMainForm,
      @NonNull LinearLayout profilePasswordLayout, @NonNull Button profilePasswordReset,
      @NonNull TextView profilePasswordTitle, @NonNull ScrollView profileScrollview,
      @NonNull LinearLayout profileUserInfoForm, @NonNull TextView profileUserInfoTitle,
      @NonNull ConstraintLayout profileUserWarning, @NonNull Button save,
      @NonNull FrameLayout sepEmail, @NonNull TextInputLayout username,
      @NonNull ImageView warningIcon, @NonNull TextView warningMessage,
      @NonNull FrameLayout workingView) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.firstname = firstname;
    this.indeterminateBar = indeterminateBar;
    this.lastname = lastname;
    this.profileAvatarButton = profileAvatarButton;
    this.profileAvatarImageView = profileAvatarImageView;
    this.profileEmailEdit = profileEmailEdit;
    this.profileEmailLayout = profileEmailLayout;
    this.profileEmailTitle = profileEmailTitle;
    this.profileEmailValue = profileEmailValue;
    this.profileMainForm = profileMainForm;
    this.profilePasswordLayout = profilePasswordLayout;
    this.profilePasswordReset = profilePasswordReset;
    this.profilePasswordTitle = profilePasswordTitle;
    this.profileScrollview = profileScrollview;
    this.profileUserInfoForm = profileUserInfoForm;
    this.profileUserInfoTitle = profileUserInfoTitle;
    this.profileUserWarning = profileUserWarning;
    this.save = save;
    this.sepEmail = sepEmail;
    this.username = username;
    this.warningIcon = warningIcon;
    this.warningMessage = warningMessage;
    this.workingView = workingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned root gets no parent layout params and
    // sits outside any view tree until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the parent only supplies layout params. The root is
    // added in the next step when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.user_profile_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the add, so a missing view throws while the root is already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static UserProfileFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, which after a break is the one that failed.
    int id;
    // Each null result below breaks out of this labeled block, jumping past the constructor call
    // to the error path at the block's end.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.firstname;
      TextInputLayout firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.indeterminateBar;
      CircularProgressIndicator indeterminateBar = ViewBindings.findChildViewById(rootView, id);
      if (indeterminateBar == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextInputLayout lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      // From here the IDs are written in snake_case while the fields are camelCase, e.g.
      // profile_avatar_button backs profileAvatarButton; indeterminateBar and workingView use the
      // same spelling in both.
      id = R.id.profile_avatar_button;
      ImageView profileAvatarButton = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatarButton == null) {
        break missingId;
      }

      id = R.id.profile_avatar_image_view;
      ImageView profileAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatarImageView == null) {
        break missingId;
      }

      id = R.id.profile_email_edit;
      Button profileEmailEdit = ViewBindings.findChildViewById(rootView, id);
      if (profileEmailEdit == null) {
        break missingId;
      }

      id = R.id.profile_email_layout;
      LinearLayout profileEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileEmailLayout == null) {
        break missingId;
      }

      id = R.id.profile_email_title;
      TextView profileEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileEmailTitle == null) {
        break missingId;
      }

      id = R.id.profile_email_value;
      TextView profileEmailValue = ViewBindings.findChildViewById(rootView, id);
      if (profileEmailValue == null) {
        break missingId;
      }

      id = R.id.profile_main_form;
      LinearLayout profileMainForm = ViewBindings.findChildViewById(rootView, id);
      if (profileMainForm == null) {
        break missingId;
      }

      id = R.id.profile_password_layout;
      LinearLayout profilePasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (profilePasswordLayout == null) {
        break missingId;
      }

      id = R.id.profile_password_reset;
      Button profilePasswordReset = ViewBindings.findChildViewById(rootView, id);
      if (profilePasswordReset == null) {
        break missingId;
      }

      id = R.id.profile_password_title;
      TextView profilePasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (profilePasswordTitle == null) {
        break missingId;
      }

      id = R.id.profile_scrollview;
      ScrollView profileScrollview = ViewBindings.findChildViewById(rootView, id);
      if (profileScrollview == null) {
        break missingId;
      }

      id = R.id.profile_user_info_form;
      LinearLayout profileUserInfoForm = ViewBindings.findChildViewById(rootView, id);
      if (profileUserInfoForm == null) {
        break missingId;
      }

      id = R.id.profile_user_info_title;
      TextView profileUserInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileUserInfoTitle == null) {
        break missingId;
      }

      // profileUserWarning is a ConstraintLayout; like every lookup here, it is searched for
      // anywhere below the root, not only among its direct children.
      id = R.id.profile_user_warning;
      ConstraintLayout profileUserWarning = ViewBindings.findChildViewById(rootView, id);
      if (profileUserWarning == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.sep_email;
      FrameLayout sepEmail = ViewBindings.findChildViewById(rootView, id);
      if (sepEmail == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputLayout username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.warning_icon;
      ImageView warningIcon = ViewBindings.findChildViewById(rootView, id);
      if (warningIcon == null) {
        break missingId;
      }

      id = R.id.warning_message;
      TextView warningMessage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      // Last lookup; a null here still discards the twenty-three views already found, since none
      // are kept outside this block.
      id = R.id.workingView;
      FrameLayout workingView = ViewBindings.findChildViewById(rootView, id);
      if (workingView == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups returned non-null views. Argument order must
      // match the constructor's parameter order, because neighbours such as firstname and lastname
      // share a type and a swap would still compile.
      return new UserProfileFragmentBinding((FrameLayout) rootView, cancel, firstname,
          indeterminateBar, lastname, profileAvatarButton, profileAvatarImageView, profileEmailEdit,
          profileEmailLayout, profileEmailTitle, profileEmailValue, profileMainForm,
          profilePasswordLayout, profilePasswordReset, profilePasswordTitle, profileScrollview,
          profileUserInfoForm, profileUserInfoTitle, profileUserWarning, save, sepEmail, username,
          warningIcon, warningMessage, workingView);
    }
    // For instance, if save is absent, id is R.id.save and getResourceName returns its name in
    // package:id/save form, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
