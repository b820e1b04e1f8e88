/*
 * Serves a single GtWebView and takes two optional collaborators after construction. One is a
 * progress listener that receives the WebView's 0 to 100 load progress. The other is a full-screen
 * manager that takes the video view the WebView hands over and is told when to hide it.
 */
package com.talmelin.core.ui.reader;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talmelin.core.ui.reader.videofullscreen.VideoFullScreenManager;

/** Reports a page's loading progress and lets its videos go full screen. */
public class GtWebChromeClient extends WebChromeClient {

    private final GtWebView webView;
    private VideoFullScreenManager videoFullScreenManager;
    private GtWebView.LoadingProgressListener loadingProgressListener;

    public GtWebChromeClient(GtWebView webView) {
        this.webView = webView;
    }

    public void setVideoFullScreenManager(VideoFullScreenManager videoFullScreenManager) {
        this.videoFullScreenManager = videoFullScreenManager;
    }

    public void setLoadingProgressListener(GtWebView.LoadingProgressListener listener) {
        this.loadingProgressListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress is passed on only for the WebView given to the constructor; calls for any other
        // view are ignored.
        if (loadingProgressListener != null && view == webView) {
            loadingProgressListener.onProgress(newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoFullScreenManager != null) {
            videoFullScreenManager.onShowCustomView(view, callback);
        } else {
            // With no manager to show the video view, the callback is told at once that the view
            // is hidden, so the WebView does not stay waiting in full-screen state.
            callback.onCustomViewHidden();
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoFullScreenManager != null) {
            videoFullScreenManager.onHideCustomView();
        }
    }
}
