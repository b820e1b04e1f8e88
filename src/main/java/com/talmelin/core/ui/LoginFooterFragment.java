/*
 * Builds the footer of the login screen, with contact, terms and privacy links and a language
 * spinner. onCreateView inflates the view binding, reads the app config and wires each link to its
 * manager. It fills the spinner from the configured languages, or hides it when translation is
 * off. Links whose config value is empty, or null for terms, are removed from the layout. Picking
 * a language sets it in LocalizationManager and posts an analytics event. updateLanguage re-syncs
 * the spinner after the current language changes elsewhere.
 */
package com.talmelin.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talmelin.core.analytics.events.AnalyticsEventLanguageChanged;
import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.databinding.LoginFooterFragmentBinding;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.CustomerSupportManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.PrivacyPolicyManager;
import com.talmelin.core.managers.TermsAndConditionsManager;
import com.talmelin.core.managers.UserPreferencesManager;
import com.talmelin.core.ui.login.LanguageListAdapter;

public class LoginFooterFragment extends Fragment {

	/**
	 * View binding for the inflated footer, valid only between onCreateView and onDestroyView.
	 */
	private LoginFooterFragmentBinding binding;

	private ConfigApp config;

	private LanguageListAdapter languageAdapter;

	/**
	 * False until the spinner reports its first selection after a reset, so a selection made by
	 * code is not counted as a user change before login.
	 */
	private boolean languageSelectionSeen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.binding = LoginFooterFragmentBinding.inflate(inflater, container, false);
		View view = binding.getRoot();

		config = ConfigManager.getInstance().getConfigApp();

		binding.contact.setOnClickListener(v -> showCustomerSupport(v));
		binding.termsAndConditions.setOnClickListener(v -> showTermsAndConditions(v));
		binding.privacyPolicy.setOnClickListener(v -> showPrivacyPolicy(v));

		if (LocalizationManager.getInstance().isTranslationEnabled() == true) {
			languageAdapter = new LanguageListAdapter(getActivity(), config.languages);

			binding.spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// The first callback after the flag is reset comes from the setSelection call
					// below, so only later selections reach UserPreferencesManager; both branches
					// still apply the language and post the event.
					if (languageSelectionSeen == true) {
						UserPreferencesManager.languageChangedBeforeLogin();
					} else {
						languageSelectionSeen = true;
					}
					LocalizationManager.getInstance().setCurrentLanguage(config.languages.get(position));

					EventsManager.getEventBus().post(new AnalyticsEventLanguageChanged(config.languages.get(position)));
				}
			});

			binding.spinnerLanguage.setAdapter(languageAdapter);
			// Reset right before the selection made by code, so that selection's callback only
			// sets the flag.
			languageSelectionSeen = false;
			binding.spinnerLanguage.setSelection(languageAdapter.getPosition(LocalizationManager.getInstance().getCurrentLanguage()));
		} else {
			// INVISIBLE rather than GONE keeps the spinner's space in the footer layout.
			binding.spinnerLanguage.setVisibility(View.INVISIBLE);
		}

		// Contact and privacy are hidden on an empty value, terms only on a null value.
		if (config.getContact().isEmpty() == true) {
			binding.contact.setVisibility(View.GONE);
		}
		if (config.getTermsAndConditions() == null) {
			binding.termsAndConditions.setVisibility(View.GONE);
		}
		if (config.getPrivacyPolicy().isEmpty() == true) {
			binding.privacyPolicy.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The fragment can outlive its view, so the binding is dropped to release the destroyed
		// view tree.
		binding = null;
	}

	public void updateLanguage() {

		// Call only while the view exists; when translation is on, this uses the adapter and
		// binding created in onCreateView.
		if (LocalizationManager.getInstance().isTranslationEnabled() == false) {
			return;
		}

		languageSelectionSeen = false;
		languageAdapter.notifyDataSetChanged();
		binding.spinnerLanguage.setSelection(languageAdapter.getPosition(LocalizationManager.getInstance().getCurrentLanguage()));

	}

	private void showTermsAndConditions(View v) {
		try {
			TermsAndConditionsManager.displayTermsAndConditions(getActivity());
		} catch (Exception e) {
			// Any failure to show the document becomes a long toast instead of escaping the click
			// handler.
			Toast.makeText(getContext(), "Unable to open terms and conditions", Toast.LENGTH_LONG).show();
		}
	}

	private void showPrivacyPolicy(View v) {
		try {
			PrivacyPolicyManager.displayPrivacyPolicy(getActivity());
		} catch (Exception e) {
			Toast.makeText(getContext(), "Unable to open tprivacy policy", Toast.LENGTH_LONG).show();
		}
	}

	private void showCustomerSupport(View v) {
		CustomerSupportManager.displayCustomerSupport(getActivity());
	}
}
