/*
 * Both shouldOverrideUrlLoading variants lead to one decision. Links do nothing while the reader
 * engine blocks navigation. file: links become a GoToPageEvent on the event bus. http, https and
 * mailto links go to another activity, and other schemes load in the WebView. Finished loads are
 * passed on to GtWebView.onPageFinished. A main-frame error while offline sets alertNetwork, which
 * stays set until resetAlertNetwork so callers can poll it.
 */
package com.talmelin.core.ui.reader;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.events.GoToPageEvent;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.utils.UrlUtils;

/**
 * Hands a finished page to its GtWebView, turns links to other pages of the book into
 * GoToPageEvents, opens outside links in the browser, and notes a load that failed offline.
 */
public class GtWebViewClient extends WebViewClient {

    private final GtWebView webView;
    private boolean alertNetwork;

    public GtWebViewClient(GtWebView webView) {
        this.webView = webView;
    }

    public boolean hasAlertNetwork() {
        return alertNetwork;
    }

    public void resetAlertNetwork() {
        alertNetwork = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageFinished(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer platforms call this request-based variant and older ones call the string variant
        // below; both share overrideUrl.
        return overrideUrl(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrl(url);
    }

    private boolean overrideUrl(String url) {
        // While the reader blocks navigation (note editor open), links do nothing.
        if (ReaderEngine.getInstance().isOverrideUrlLoading()) {
            return true;
        }
        // Any file: url is treated as a page of the book, and replace strips the '#' from the
        // extracted anchor before it goes into the event.
        if (url.startsWith("file:")) {
            String anchor = UrlUtils.extractAnchorFromUrl(url);
            EventsManager.getEventBus().post(new GoToPageEvent(UrlUtils.extractPageFromUrl(url), anchor.replace("#", "")));
            return true;
        }
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("mailto:")) {
            // FLAG_ACTIVITY_NEW_TASK is required when the WebView's context is not an activity;
            // true tells the WebView not to load the link itself.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webView.getContext().startActivity(intent);
            return true;
        }
        // Any other scheme returns false, so the WebView loads it itself.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only a failed main page while offline counts; errors of sub-resources, or errors with
        // the network up, leave the flag unchanged.
        if (request.isForMainFrame() && !ConnectivityService.isConnected()) {
            alertNetwork = true;
        }
    }
}
