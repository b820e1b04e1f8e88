/*
 * Shows a web page, whose URL is passed as an intent extra, in a WebView under a localized title
 * with an up button. Callers launch it through startActivity, which stores the URL under ARG_URL.
 * onCreate then either hands off to the app restart path when ApplicationUtils reports that one is
 * needed, or inflates the layout and calls loadPage, which reads that extra back.
 */
package com.talmelin.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.core.R;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.utils.ApplicationUtils;

public class TermsAndConditionsActivity extends AppCompatActivity {
    /**
     * Intent extra key that both startActivity and loadPage use, so the URL reaches the page.
     */
    public static final String ARG_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Test the current configuration to eventually trigger a restart
        if (ApplicationUtils.needRestartApp(this)) {
            // On this path no layout is set and no page is loaded.
            ApplicationUtils.initiateRestartApp(this);
        } else {
            setContentView(R.layout.activity_terms_and_conditions);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            loadPage();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves as back, returning to whatever screen launched this one.
        onBackPressed();
        return true;
    }

    private void loadPage() {
        // Get URL from the intent bundle
        String url = getIntent().getStringExtra(ARG_URL);

        // Set activity title
        setTitle(LocalizationManager.getInstance().translateString("GT_TERMS_AND_CONDITIONS"));

        // Configure WebView
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());

        // Load the given URL (which have to contain the protocol part: https:// for example)
        webView.loadUrl(url);
    }

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, TermsAndConditionsActivity.class);
        intent.putExtra(ARG_URL, url);

        context.startActivity(intent);
    }
}
