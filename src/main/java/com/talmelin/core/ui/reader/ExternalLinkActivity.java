/*
 * Inflates the browser layout, makes its toolbar the action bar with an up arrow, and loads the
 * url from the intent's "link" extra into the WebView with JavaScript enabled.
 */
package com.talmelin.core.ui.reader;

import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.core.databinding.ActivityExternalLinkBinding;

/** Integrated browser: shows the page of the "link" extra in a WebView under a toolbar. */
public class ExternalLinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityExternalLinkBinding binding = ActivityExternalLinkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.filtersToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.externalLinkWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links the user follows inside this WebView instead of
        // passing them to another app.
        binding.externalLinkWebView.setWebViewClient(new WebViewClient());
        binding.externalLinkWebView.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back, which leaves this screen.
        onBackPressed();
        return true;
    }
}
