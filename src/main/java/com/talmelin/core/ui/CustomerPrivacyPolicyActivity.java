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

/**
 * Screen that shows a privacy policy page in a WebView. The page address comes from the ARG_URL
 * intent extra.
 */
public class CustomerPrivacyPolicyActivity extends AppCompatActivity
{
    public static final String ARG_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Test the current configuration to eventually trigger a restart
        if (ApplicationUtils.needRestartApp(this)) {
            // On this branch no layout is set and loadPage never runs.
            ApplicationUtils.initiateRestartApp(this);
        } else {
            setContentView(R.layout.activity_customer_privacy_policy);
            // getSupportActionBar is assumed non-null, so the activity theme must provide an
            // action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            loadPage();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as Back, returning to whichever screen started this one.
        onBackPressed();
        return true;
    }

    private void loadPage()
    {
        // Get the params from the activity intent bundle
        String url = getIntent().getStringExtra(ARG_URL);

        // Set the activity title
        setTitle(LocalizationManager.getInstance().translateString("GT_READER_PRIVACY_POLICY"));

        // Set the web view
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // opening an external browser.
        webView.setWebViewClient(new WebViewClient());

        // Load the given URL (which have to contain the protocol part: https:// for example)
        webView.loadUrl(url);
    }

    /**
     * Entry point. Pass the full URL, scheme included.
     */
    public static void startActivity(Context context, String url)
    {
        Intent intent = new Intent(context, CustomerPrivacyPolicyActivity.class);
        intent.putExtra(ARG_URL, url);

        context.startActivity(intent);
    }
}
