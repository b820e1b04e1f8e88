/*
 * Shows a dictionary definition for a single query in a bottom sheet, fetched on a background
 * thread and rendered in a WebView. onCreateView reads the query, registers for events, picks the
 * dictionary language and starts the first fetch through searchDefinition. The fetch thread
 * reports back through a WiktionaryEvent, which onEvent handles on the main thread by loading the
 * content or showing a message. After a page starts loading, the WebView client runs the page's
 * wiktionary script, and a "false" answer feeds a not-found event back into the same onEvent path.
 */
package com.talmelin.core.dictionary.wiktionary;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talmelin.core.R;
import com.talmelin.core.database.core.IDatabaseUserPreferences;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.DatabaseManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.ui.Utils;
import com.talmelin.core.ui.login.LanguageListAdapter;
import com.talmelin.core.utils.JavascriptUtils;
import com.talmelin.core.utils.Metrics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WiktionaryBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "WiktionaryBottomSheet";

    private String query;

    private LanguageListAdapter languageAdapter;
    private TextView queryView;
    private Spinner languageSpinner;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView messageView;
    private boolean languageSelectionInitialized;
    /**
     * Volatile because the spinner listener writes it on the main thread while fetch threads and
     * the delayed script call read it.
     */
    private volatile String dictionaryLanguage;
    /**
     * Guards fetchThread, which holds the most recently started fetch; results from any older
     * thread are dropped.
     */
    private final Object fetchLock = new Object();
    private Thread fetchThread;

    public static WiktionaryBottomSheet newInstance(String query) {
        WiktionaryBottomSheet bottomSheetFragment = new WiktionaryBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putSerializable("query", query);
        bottomSheetFragment.setArguments(bundle);
        return bottomSheetFragment;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The sheet is closed rather than rebuilt when the configuration changes.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.wiktionary_dialog, container, false);
        if (this.getArguments() != null) {
            this.query = this.getArguments().getString("query");
        }
        // Checked so that a second onCreateView on the same instance does not register twice;
        // onDestroyView unregisters.
        if (!EventsManager.getEventBus().isRegistered(this)) {
            EventsManager.getEventBus().register(this);
        }
        queryView = rootView.findViewById(R.id.query);
        queryView.setText(getQuery());

        languageSpinner = rootView.findViewById(R.id.languages);
        webView = rootView.findViewById(R.id.webview);

        webView.setWebViewClient(new WebViewClient() {

            private void evaluateWiktionary() {
                // The language code is placed inside single quotes, so "en" yields the call
                // wiktionary('en').
                String js = String.format("(function(){ return wiktionary('%s'); })()", dictionaryLanguage);
                webView.evaluateJavascript(js, result -> handleJsResult(result));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                Log.d("Dictionary", "onPageStarted");
                // The Handler binds to the looper of the UI thread that calls onPageStarted, so
                // the script runs on that thread 200 ms after the page begins loading.
                new Handler().postDelayed(() -> {
                    evaluateWiktionary();
                }, 200);
                super.onPageStarted(view, url, facIcon);
            }

            private void handleJsResult(String s) {
                // evaluateJavascript passes a JSON-encoded result, so a JavaScript false arrives
                // as the text "false". It becomes a not-found event with null content. Any other
                // value, including "null", reveals the page.
                if (s.equals("false")) {
                    EventsManager.getEventBus().post(new WiktionaryEvent(false));
                } else {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        progressBar = rootView.findViewById(R.id.progress);
        messageView = rootView.findViewById(R.id.message);

        // The stored per-user language wins; an empty stored value or no preferences store falls
        // back to the current UI language.
        IDatabaseUserPreferences userPreferencesDB = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
        if (userPreferencesDB != null) {
            dictionaryLanguage = userPreferencesDB.getDictionaryLanguage(UsersManager.getInstance().getUserId());
            if (dictionaryLanguage.isEmpty()) {
                dictionaryLanguage = LocalizationManager.getInstance().getCurrentLanguage();
            }
        } else {
            dictionaryLanguage = LocalizationManager.getInstance().getCurrentLanguage();
        }

        languageAdapter = new LanguageListAdapter(getActivity(), ConfigManager.getInstance().getConfigApp().features.dictionary.getLanguages(), true);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Positions index the same configured language list the adapter was built from.
                dictionaryLanguage = ConfigManager.getInstance().getConfigApp().features.dictionary.getLanguages().get(position);
                // The first callback comes from the setup selection and only records the language,
                // since onCreateView already starts a fetch. Later user choices are saved and
                // trigger a new search.
                if (!languageSelectionInitialized) {
                    languageSelectionInitialized = true;
                    return;
                }
                IDatabaseUserPreferences userPreferencesDB = (IDatabaseUserPreferences) DatabaseManager.getManagerByCategory("UserPreferences");
                if (userPreferencesDB != null) {
                    userPreferencesDB.setDictionaryLanguage(UsersManager.getInstance().getUserId(), dictionaryLanguage);
                }
                searchDefinition();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        languageSpinner.setAdapter(languageAdapter);
        // Reset just before selecting, so the callback from this selection is the one that is
        // skipped.
        languageSelectionInitialized = false;
        languageSpinner.setSelection(languageAdapter.getPosition(dictionaryLanguage));
        getDialog().setOnShowListener(dialog -> expandBottomSheet(dialog));
        configureWebView();
        // Prepared before the first fetch, which goes through SimpleWikiHelper.
        SimpleWikiHelper.prepareUserAgent(getContext());
        searchDefinition();

        // Limit the dialog width on wide screens
        Configuration configuration = getActivity().getResources().getConfiguration();
        int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        // For example, a 800 dp wide screen gets a 600 dp dialog converted to pixels, while a 400
        // dp screen keeps full width.
        if (configuration.screenWidthDp > 600) {
            layoutWidth = Utils.dpToPx(getContext(), 600);
        }
        getDialog().getWindow().setLayout(layoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WiktionaryEvent response) {
        Log.d("Dictionary", "WiktionaryEvent");
        if (response.isFound()) {
            // The utils script tag is placed ahead of the fetched HTML. Loading it fires
            // onPageStarted, which then calls wiktionary on the page.
            String utils = JavascriptUtils.createScriptTagFromSrc("file:///android_asset/core/js/utils.js");
            webView.loadDataWithBaseURL("wiktionary", utils + response.getContent(), "text/html", "utf-8", null);
        } else {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            String language = LocalizationManager.getInstance().translateString("GT_LANGUAGE_OPTIONS_" + dictionaryLanguage.toUpperCase());
            // Japanese passes the language name before the query into the not-found template;
            // every other UI language passes the query first.
            String query = LocalizationManager.getInstance().getCurrentLanguage().equals("ja") ? String.format(LocalizationManager.getInstance().translateString("GT_DEFINE_NOT_FOUND"), language, getQuery()) : String.format(LocalizationManager.getInstance().translateString("GT_DEFINE_NOT_FOUND"), getQuery(), language);
            // A failed fetch carries its own message instead of the not-found one.
            messageView.setText(response.getContent() != null ? response.getContent() : Html.fromHtml(query));
            messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventsManager.getEventBus().unregister(this);
    }

    public void searchDefinition() {
        // Puts the sheet into its loading state; onEvent or the script result later hides the
        // spinner.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        Thread thread = new Thread(() -> {
            fetchDefinition();
        });
        // The new thread becomes the latest before it starts, so its own postIfLatest check
        // passes. Any thread still running from an earlier search keeps going, but its event is
        // discarded.
        synchronized (fetchLock) {
            fetchThread = thread;
        }
        thread.start();
    }

    /**
     * Returns this for chaining. onCreateView overwrites the value whenever arguments are present.
     */
    public WiktionaryBottomSheet setQuery(String query) {
        this.query = query;
        return this;
    }

    private void configureWebView(){
        WebSettings settings = webView.getSettings();
        // Remote debugging of WebView contents follows the reader's debugWebView config flag; the
        // call is static, so it affects every WebView in the app.
        WebView.setWebContentsDebuggingEnabled(ConfigManager.getInstance().getConfigApp().screens.reader.features.debugWebView.getValue().booleanValue());
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A text zoom of 200 renders text at twice the default size.
        settings.setTextZoom(200);
    }

    private void expandBottomSheet(DialogInterface dialog) {
        Configuration configuration = getActivity().getResources().getConfiguration();
        // Expands fully only in landscape on short screens. A landscape phone 360 dp tall is
        // expanded, while a landscape screen 700 dp tall keeps the default peek state.
        if (!Metrics.isPortrait(getActivity()) && configuration.screenHeightDp <= 400) {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Each call posts at most one event, and only while it is the latest fetch. A null or empty
     * result is reported as not found, and an exception as a failure to reach the dictionary.
     */
    private void fetchDefinition() {
        try {
            String content = SimpleWikiHelper.getPageContent(dictionaryLanguage, getQuery());
            if (content == null || content.isEmpty()) {
                postIfLatest(new WiktionaryEvent(false));
            } else {
                postIfLatest(new WiktionaryEvent(true, content));
            }
        } catch (Exception ex) {
            // The event carries the translated no-connection text, which onEvent shows in place of
            // the not-found message.
            postIfLatest(new WiktionaryEvent(false, LocalizationManager.getInstance().translateString("GT_ALERT_NO_CONNECTION_MESSAGE")));
        }
    }

    /**
     * The check uses the same lock under which searchDefinition replaces fetchThread, so it always
     * sees the latest assignment. For example, if the user switches language mid-fetch, the first
     * thread's result is ignored and only the second one is posted.
     */
    private void postIfLatest(WiktionaryEvent event) {
        synchronized (fetchLock) {
            if (Thread.currentThread() == fetchThread) {
                EventsManager.getEventBus().post(event);
            }
        }
    }
}
