/*
 * Carries the manager that posted it. It is sent both when a video goes full screen and when it
 * leaves, and subscribers ask isFullScreen to tell which.
 */
package com.talmelin.core.ui.reader.videofullscreen;

/** A page video entered or left full screen. */
public class VideoFullScreenEvent {
    private final VideoFullScreenManager videoFullScreenManager;

    public VideoFullScreenEvent(VideoFullScreenManager videoFullScreenManager) {
        this.videoFullScreenManager = videoFullScreenManager;
    }

    public VideoFullScreenManager getVideoFullScreenManager() {
        return videoFullScreenManager;
    }
}
