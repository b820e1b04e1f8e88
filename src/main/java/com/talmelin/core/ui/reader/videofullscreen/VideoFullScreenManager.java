/*
 * Puts a WebChromeClient custom view, such as a page's video, over the whole window by adding it
 * to the activity's decor view, and removes it again. A VideoFullScreenEvent is posted after each
 * change. The held view doubles as the full-screen flag, and the held callback is told once the
 * view is gone.
 */
package com.talmelin.core.ui.reader.videofullscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.talmelin.core.managers.EventsManager;

/** Shows a page's video over the whole screen and takes it away again. */
public class VideoFullScreenManager {

    private final Activity activity;
    private View customView;
    private WebChromeClient.CustomViewCallback callback;

    public VideoFullScreenManager(Activity activity) {
        this.activity = activity;
    }

    public boolean isFullScreen() {
        return customView != null;
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A missing activity, or a video that is already shown, refuses the new view by telling
        // its callback at once that it is hidden.
        if (activity == null || customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        this.callback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        EventsManager.getEventBus().post(new VideoFullScreenEvent(this));
    }

    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
        // Cleared before the callback runs, so isFullScreen is already false when the page hears
        // that the view is gone.
        customView = null;
        if (callback != null) {
            callback.onCustomViewHidden();
            callback = null;
        }
        EventsManager.getEventBus().post(new VideoFullScreenEvent(this));
    }
}
