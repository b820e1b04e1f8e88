/*
 * Binds login_footer_fragment to typed fields for the contact, privacy-policy and terms text views
 * and the language spinner. inflate creates the view tree and passes it to bind, which finds each
 * child by id in a fixed order and throws at the first one it cannot find. The root view must be a
 * LinearLayout.
 */
package com.talmelin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmelin.core.R;

/** Binding for login_footer_fragment: the contact, terms and privacy links and the language picker. */
public final class LoginFooterFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contact;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final Spinner spinnerLanguage;

  @NonNull
  public final TextView termsAndConditions;

  private LoginFooterFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView contact, @NonNull TextView privacyPolicy, @NonNull Spinner spinnerLanguage, @NonNull TextView termsAndConditions) {
    this.rootView = rootView;
    this.contact = contact;
    this.privacyPolicy = privacyPolicy;
    this.spinnerLanguage = spinnerLanguage;
    this.termsAndConditions = termsAndConditions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFooterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, then adds the root to parent only when asked; parent must
    // be given when attachToParent is true.
    View root = inflater.inflate(R.layout.login_footer_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFooterFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in this order and stop at the first miss, so only that view's id appears in
    // the exception. With both privacy_policy and spinner_language absent, only privacy_policy is
    // reported.
    missingId: {
      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.spinner_language;
      Spinner spinnerLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLanguage == null) {
        break missingId;
      }

      id = R.id.terms_and_conditions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws a ClassCastException if the layout's root is
      // another type.
      return new LoginFooterFragmentBinding((LinearLayout) rootView, contact, privacyPolicy, spinnerLanguage, termsAndConditions);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
