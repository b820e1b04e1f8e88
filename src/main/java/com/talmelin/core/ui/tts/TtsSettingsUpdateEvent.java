package com.talmelin.core.ui.tts;

/** Speech settings changed. */
public class TtsSettingsUpdateEvent {
}
