package com.talmelin.core.events;

/** A message to show on the splashscreen while the app starts. */
public class SplashscreenMsgEvent {
    private final String message;

    public SplashscreenMsgEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
