/*
 * Each @JavascriptInterface method wraps its arguments into an event, adding the owning GtWebView
 * where a handler needs it. The event then goes to the event bus through a main-looper Handler, so
 * subscribers may touch views. pageReady bypasses the bus and calls the view itself. text2Speech
 * and openImage go straight to the host activity, but only when it implements the matching
 * listener; otherwise the request is dropped.
 */
package com.talmelin.core.engines.reader.url_natives;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.talmelin.core.engines.reader.events.AudioPlayerEvent;
import com.talmelin.core.engines.reader.events.DeleteRecordResponseEvent;
import com.talmelin.core.engines.reader.events.HighlightSelectedEvent;
import com.talmelin.core.engines.reader.events.PdfDidZoomEvent;
import com.talmelin.core.engines.reader.events.RecordResponseEvent;
import com.talmelin.core.engines.reader.events.SelectedTextEvent;
import com.talmelin.core.engines.reader.events.ToggleTopBarEvent;
import com.talmelin.core.events.TouchTableEvent;
import com.talmelin.core.engines.reader.listeners.OnOpenImageListener;
import com.talmelin.core.engines.reader.listeners.OnText2SpeechListener;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.ui.reader.GtWebView;
import com.talmelin.core.ui.tts.RangyInitializedEvent;

/**
 * The "Android" object of reader pages: the page scripts call it to report selections, taps on
 * highlights, readiness and requests (top bar, speech, images, recordings). Calls arrive on a
 * background thread and are passed on on the main thread.
 */
public class WebAppInterface {

    /**
     * The view this bridge belongs to, handed along in events so handlers can reach the page that
     * sent them.
     */
    private final GtWebView webView;
    /**
     * Bound to the main looper whatever thread builds the interface.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public WebAppInterface(GtWebView webView) {
        this.webView = webView;
    }

    /**
     * Defers the bus post to the main thread. The Handler queue is first in, first out, so events
     * reach the bus in the order the script called.
     */
    private void post(Object event) {
        main.post(() -> EventsManager.getEventBus().post(event));
    }

    @JavascriptInterface
    public void rangyInitialized() {
        post(new RangyInitializedEvent(webView));
    }

    @JavascriptInterface
    public void pageReady() {
        // Not a bus event: the view's own onPageReady runs on the main thread.
        main.post(webView::onPageReady);
    }

    @JavascriptInterface
    public void selectionChanged(String text, boolean equation, double x, double y, double width, double height, double offsetX, double offsetY) {
        // A null selection from the script becomes an empty string, so getSelection() never
        // returns null to handlers.
        post(new SelectedTextEvent(text != null ? text : "", equation, x, y, width, height, offsetX, offsetY));
    }

    @JavascriptInterface
    public void highlightSelected(String id, boolean note) {
        post(new HighlightSelectedEvent(id, note, webView));
    }

    @JavascriptInterface
    public void toggleTopBar() {
        post(new ToggleTopBarEvent());
    }

    @JavascriptInterface
    public void touchTable(String event) {
        post(new TouchTableEvent(event));
    }

    @JavascriptInterface
    public void audioPlayer(String id, boolean shown) {
        post(new AudioPlayerEvent(id, shown));
    }

    @JavascriptInterface
    public void recordResponse(String exerciseId) {
        post(new RecordResponseEvent(exerciseId, webView));
    }

    @JavascriptInterface
    public void deleteRecordResponse(String exerciseId) {
        post(new DeleteRecordResponseEvent(exerciseId, webView));
    }

    @JavascriptInterface
    public void pdfDidZoom() {
        post(new PdfDidZoomEvent(webView));
    }

    @JavascriptInterface
    public void text2Speech(String text) {
        // The activity is read on the script's thread. If it does not implement
        // OnText2SpeechListener, the request is silently ignored.
        Activity activity = webView.getActivity();
        if (activity instanceof OnText2SpeechListener) {
            main.post(() -> ((OnText2SpeechListener) activity).onText2Speech(webView, text));
        }
    }

    @JavascriptInterface
    public void openImage(String url, String zoomDescription, String imageDescription) {
        // Same rule as text2Speech: only an activity implementing OnOpenImageListener is told.
        Activity activity = webView.getActivity();
        if (activity instanceof OnOpenImageListener) {
            main.post(() -> ((OnOpenImageListener) activity).onOpenImage(url, zoomDescription, imageDescription));
        }
    }
}
