/*
 * Contract the manager uses for a speech back end: init with untyped parameters and destroy,
 * language, pitch and rate, speaking a token list or one string, pause, resume, stop, and moving
 * to a reader sub-page.
 */
package com.talmelin.core.managers.tts.engines;

import com.talmelin.core.managers.tts.TTSItem;

import java.util.ArrayList;
import java.util.Locale;

public interface TtsEngine {

    void continueAtSubPage(int leftSubPage);

    void destroy();

    public ArrayList<Locale> getAvailableLanguages();

    Locale getLanguage();

    void goToSubPage(int currentSubPage);

    void init(Object... params);

    boolean isSpeaking();

    void pause();

    void resume();

    boolean setLanguage(Locale language );

    boolean setPitch(float pitch);

    boolean setSpeechRate(float rate);

    boolean speak(ArrayList<TTSItem> list, boolean resume);

    void speak(String text);

    void stop();
}
