package com.talmelin.core.ui.reader;

import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/** A device with an English voice installed (Robolectric's speech engine lists none). */
@Implements(TextToSpeech.class)
public class ShadowInstalledVoices extends ShadowTextToSpeech {

    @Implementation
    protected Set<Locale> getAvailableLanguages() {
        return Collections.singleton(Locale.US);
    }
}
