/*
 * Gives the login_fragment screen typed access to its form: the email and password fields, their
 * TextInputLayout wrappers, buttons, and a ConstraintLayout group whose buttons sso1 and sso2 sit
 * alongside a Flow helper. The inflate overloads create the tree and delegate to bind. bind
 * resolves the 19 required child IDs in a fixed order and passes them, with the FrameLayout root,
 * to the private constructor. Any absent ID aborts bind with an exception naming it, so no field
 * of a returned binding is null.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.talmelin.core.R;

/**
 * Fields are final and assigned once, so a binding's references never change; recreating the view
 * hierarchy needs a new binding from bind.
 */
public final class LoginFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btSignIn;

  @NonNull
  public final EditText email;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final LinearLayout headingLayout;

  @NonNull
  public final TextView headingSubtitle;

  @NonNull
  public final TextView headingTitle;

  @NonNull
  public final LinearLayout loginFormLayout;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ConstraintLayout mainForm;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextView register;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final FrameLayout sepSso;

  @NonNull
  public final Button sso1;

  @NonNull
  public final Button sso2;

  /**
   * Flow is a ConstraintLayout helper that is itself a View subclass, so it is looked up and
   * required like any other child.
   */
  @NonNull
  public final Flow ssoFlow;

  @NonNull
  public final ConstraintLayout ssoGroup;

  /**
   * tilEmail and tilPassword are separate views from email and password; both each wrapper and
   * each inner EditText are required, so a layout that drops either one fails bind.
   */
  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputLayout tilPassword;

  /**
   * Private: its only caller is bind, which has already found every view non-null.
   */
  private LoginFragmentBinding(@NonNull FrameLayout rootView, @NonNull Button btSignIn,
      @NonNull EditText email, @NonNull TextView forgotPassword,
      @NonNull LinearLayout headingLayout, @NonNull TextView headingSubtitle,
      @NonNull TextView headingTitle, @NonNull LinearLayout loginFormLayout,
      @NonNull ImageView logoImage, @NonNull ConstraintLayout mainForm, @NonNull EditText password,
      @NonNull TextView register, @NonNull ScrollView scrollView, @NonNull FrameLayout sepSso,
      @NonNull Button sso1, @NonNull Button sso2, @NonNull Flow ssoFlow,
      @NonNull ConstraintLayout ssoGroup, @NonNull TextInputLayout tilEmail,
      @NonNull TextInputLayout tilPassword) {
    this.rootView = rootView;
    this.btSignIn = btSignIn;
    this.email = email;
    this.forgotPassword = forgotPassword;
    this.headingLayout = headingLayout;
    this.headingSubtitle = headingSubtitle;
    this.headingTitle = headingTitle;
    this.loginFormLayout = loginFormLayout;
    this.logoImage = logoImage;
    this.mainForm = mainForm;
    this.password = password;
    this.register = register;
    this.scrollView = scrollView;
    this.sepSso = sepSso;
    this.sso1 = sso1;
    this.sso2 = sso2;
    this.ssoFlow = ssoFlow;
    this.ssoGroup = ssoGroup;
    this.tilEmail = tilEmail;
    this.tilPassword = tilPassword;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the root FrameLayout's layout attributes; the caller
   * sets LayoutParams when it adds the root somewhere.
   */
  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the FrameLayout root, not the parent,
    // which bind then casts; attaching follows only if requested.
    View root = inflater.inflate(R.layout.login_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a hierarchy inflated elsewhere, such as a view a fragment already created, provided
   * its root is a FrameLayout and all 19 IDs exist beneath it.
   */
  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups are ordered and stop at the first null. With both email and til_password absent,
    // only email is reported, because btSignIn and email are checked first.
    missingId: {
      id = R.id.btSignIn;
      Button btSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btSignIn == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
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

      id = R.id.login_form_layout;
      LinearLayout loginFormLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginFormLayout == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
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

      id = R.id.register;
      TextView register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sep_sso;
      FrameLayout sepSso = ViewBindings.findChildViewById(rootView, id);
      if (sepSso == null) {
        break missingId;
      }

      id = R.id.sso1;
      Button sso1 = ViewBindings.findChildViewById(rootView, id);
      if (sso1 == null) {
        break missingId;
      }

      id = R.id.sso2;
      Button sso2 = ViewBindings.findChildViewById(rootView, id);
      if (sso2 == null) {
        break missingId;
      }

      id = R.id.sso_flow;
      // A view found under sso_flow that is not a Flow throws ClassCastException at this
      // assignment, before the null check is reached.
      Flow ssoFlow = ViewBindings.findChildViewById(rootView, id);
      if (ssoFlow == null) {
        break missingId;
      }

      id = R.id.sso_group;
      ConstraintLayout ssoGroup = ViewBindings.findChildViewById(rootView, id);
      if (ssoGroup == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.til_password;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      // All 19 references reach the constructor together. The FrameLayout cast throws
      // ClassCastException for another root type, even after every lookup has passed.
      return new LoginFragmentBinding((FrameLayout) rootView, btSignIn, email, forgotPassword,
          headingLayout, headingSubtitle, headingTitle, loginFormLayout, logoImage, mainForm,
          password, register, scrollView, sepSso, sso1, sso2, ssoFlow, ssoGroup, tilEmail,
          tilPassword);
    }
    // Runs only after a break: id still holds the failing ID, and getResourceName turns it into a
    // form such as <package>:id/til_email for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
