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
 * Screen that shows a customer support page in a WebView. The page address comes from the ARG_URL
 * intent extra.
 */
public class CustomerSupportActivity extends AppCompatActivity
{
    public static final String ARG_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Test the current configuration to eventually trigger a restart
        if (ApplicationUtils.needRestartApp(this)) {
            // When a restart is started, no layout is set and loadPage is skipped.
            ApplicationUtils.initiateRestartApp(this);
        } else {
            setContentView(R.layout.activity_customer_support);
            // getSupportActionBar must not be null here, so the theme has to supply an action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            loadPage();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back, going to whatever launched this activity.
        onBackPressed();
        return true;
    }

    private void loadPage()
    {
        // Get the params from the activity intent bundle
        String url = getIntent().getStringExtra(ARG_URL);

        // Set the activity title
        setTitle(LocalizationManager.getInstance().translateString("GT_CUSTOMER_SUPPORT_TITLE"));

        // Set the web view
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());

        // Load the given URL (which have to contain the protocol part: https:// for example)
        webView.loadUrl(url);
    }

    /**
     * Entry point. Callers pass the complete URL with its scheme.
     */
    public static void startActivity(Context context, String url)
    {
        Intent intent = new Intent(context, CustomerSupportActivity.class);
        intent.putExtra(ARG_URL, url);

        context.startActivity(intent);
    }
}
