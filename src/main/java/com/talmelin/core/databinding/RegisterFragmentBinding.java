/*
 * Binds the views of the register_fragment layout, a FrameLayout root holding a large form, to 22
 * typed public fields. The inflate overloads create the tree and pass its root to bind. bind runs
 * a fixed sequence of id lookups, stops at the first null, and only calls the private constructor
 * once all 22 views are found. The text fields are bound twice over: the EditText and the
 * TextInputLayout each get their own field, so callers can reach either one without walking the
 * hierarchy.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.talmelin.core.R;
import com.talmelin.core.ui.widgets.GtUI.GtTextView;

public final class RegisterFragmentBinding implements ViewBinding {
  /**
   * Private root reference, handed out by getRoot typed as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar actionProgress;

  @NonNull
  public final Button cancel;

  @NonNull
  public final CheckBox cbAcceptPrivacy;

  @NonNull
  public final CheckBox cbAcceptTc;

  /**
   * content and headingLayout are separate LinearLayout children. Callers must pick the one
   * matching the id they mean, because both have the same type.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final EditText email;

  @NonNull
  public final EditText firstname;

  @NonNull
  public final LinearLayout headingLayout;

  @NonNull
  public final TextView headingSubtitle;

  @NonNull
  public final TextView headingTitle;

  @NonNull
  public final EditText lastname;

  /**
   * A ConstraintLayout nested inside the FrameLayout root. It is found as a child, so it is a
   * separate object from getRoot().
   */
  @NonNull
  public final ConstraintLayout mainForm;

  @NonNull
  public final EditText password;

  /**
   * Declared as the app's GtTextView, not TextView. The generic lookup result is cast to this type
   * on assignment, so a layout that puts a plain TextView at this id fails with ClassCastException
   * rather than with the missing-view message.
   */
  @NonNull
  public final GtTextView policyWarning;

  @NonNull
  public final TextView privacyRules;

  @NonNull
  public final Button signUp;

  @NonNull
  public final GtTextView tcWarning;

  @NonNull
  public final TextView termsAndConditions;

  /**
   * The four til fields are distinct from email, firstname, lastname and password. Setting an
   * error or hint goes through these, while text is read from the EditText fields.
   */
  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputLayout tilFirstname;

  @NonNull
  public final TextInputLayout tilLastname;

  @NonNull
  public final TextInputLayout tilPassword;

  /**
   * Takes 23 views: the root followed by the 22 children in the same order bind looks them up.
   * Because several arguments share a type, a swapped argument would still compile, so the order
   * must match the field list.
   */
  private RegisterFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar actionProgress, @NonNull Button cancel,
      @NonNull CheckBox cbAcceptPrivacy, @NonNull CheckBox cbAcceptTc,
      @NonNull LinearLayout content, @NonNull EditText email, @NonNull EditText firstname,
      @NonNull LinearLayout headingLayout, @NonNull TextView headingSubtitle,
      @NonNull TextView headingTitle, @NonNull EditText lastname,
      @NonNull ConstraintLayout mainForm, @NonNull EditText password,
      @NonNull GtTextView policyWarning, @NonNull TextView privacyRules, @NonNull Button signUp,
      @NonNull GtTextView tcWarning, @NonNull TextView termsAndConditions,
      @NonNull TextInputLayout tilEmail, @NonNull TextInputLayout tilFirstname,
      @NonNull TextInputLayout tilLastname, @NonNull TextInputLayout tilPassword) {
    this.rootView = rootView;
    this.actionProgress = actionProgress;
    this.cancel = cancel;
    this.cbAcceptPrivacy = cbAcceptPrivacy;
    this.cbAcceptTc = cbAcceptTc;
    this.content = content;
    this.email = email;
    this.firstname = firstname;
    this.headingLayout = headingLayout;
    this.headingSubtitle = headingSubtitle;
    this.headingTitle = headingTitle;
    this.lastname = lastname;
    this.mainForm = mainForm;
    this.password = password;
    this.policyWarning = policyWarning;
    this.privacyRules = privacyRules;
    this.signUp = signUp;
    this.tcWarning = tcWarning;
    this.termsAndConditions = termsAndConditions;
    this.tilEmail = tilEmail;
    this.tilFirstname = tilFirstname;
    this.tilLastname = tilLastname;
    this.tilPassword = tilPassword;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and without attaching it, for callers that add the root
    // themselves, such as a fragment returning it from its view-creation callback.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. Attaching is done separately below, so
    // the value passed to bind is always the inflated FrameLayout and never the parent.
    View root = inflater.inflate(R.layout.register_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Lookups run in alphabetical order of field name, 22 in all. If cancel and email were both
    // missing, cancel is checked earlier and is the one named in the exception.
    missingId: {
      id = R.id.action_progress;
      ProgressBar actionProgress = ViewBindings.findChildViewById(rootView, id);
      if (actionProgress == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cb_accept_privacy;
      CheckBox cbAcceptPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbAcceptPrivacy == null) {
        break missingId;
      }

      id = R.id.cb_accept_tc;
      CheckBox cbAcceptTc = ViewBindings.findChildViewById(rootView, id);
      if (cbAcceptTc == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.firstname;
      EditText firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.heading_layout;
      LinearLayout headingLayout = ViewBindings.findChildViewById(rootView, id);
      if (headingLayout == null) {
        break missingId;
      }

      id = R.id.heading_subtitle;
      TextView headingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headingSubtitle == null) {
        break missingId;
      }

      id = R.id.heading_title;
      TextView headingTitle = ViewBindings.findChildViewById(rootView, id);
      if (headingTitle == null) {
        break missingId;
      }

      id = R.id.lastname;
      EditText lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.main_form;
      ConstraintLayout mainForm = ViewBindings.findChildViewById(rootView, id);
      if (mainForm == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.policy_warning;
      // Same GtTextView typing as policyWarning above; a mismatched view class at this id is
      // reported as a cast failure, not as a missing view.
      GtTextView policyWarning = ViewBindings.findChildViewById(rootView, id);
      if (policyWarning == null) {
        break missingId;
      }

      id = R.id.privacy_rules;
      TextView privacyRules = ViewBindings.findChildViewById(rootView, id);
      if (privacyRules == null) {
        break missingId;
      }

      id = R.id.sign_up;
      Button signUp = ViewBindings.findChildViewById(rootView, id);
      if (signUp == null) {
        break missingId;
      }

      id = R.id.tc_warning;
      GtTextView tcWarning = ViewBindings.findChildViewById(rootView, id);
      if (tcWarning == null) {
        break missingId;
      }

      id = R.id.terms_and_conditions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.til_firstname;
      TextInputLayout tilFirstname = ViewBindings.findChildViewById(rootView, id);
      if (tilFirstname == null) {
        break missingId;
      }

      id = R.id.til_lastname;
      TextInputLayout tilLastname = ViewBindings.findChildViewById(rootView, id);
      if (tilLastname == null) {
        break missingId;
      }

      id = R.id.til_password;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      // Reached only when all 22 lookups returned non-null. The root cast requires the layout root
      // to be a FrameLayout.
      return new RegisterFragmentBinding((FrameLayout) rootView, actionProgress, cancel,
          cbAcceptPrivacy, cbAcceptTc, content, email, firstname, headingLayout, headingSubtitle,
          headingTitle, lastname, mainForm, password, policyWarning, privacyRules, signUp,
          tcWarning, termsAndConditions, tilEmail, tilFirstname, tilLastname, tilPassword);
    }
    // id still holds the value from the failed step, so getResourceName turns it into the readable
    // package:id/name string used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
