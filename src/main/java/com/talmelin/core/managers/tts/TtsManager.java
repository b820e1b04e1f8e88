/*
 * Holds one shared manager that forwards speech requests to whichever TtsEngine is installed. Some
 * calls check only that an engine is set; speaking, sub-page moves and status checks also need a
 * ready flag. setEngine(Context, engine) installs the engine and starts it with an init listener
 * that applies the app's current language once the engine reports back, and the result of that
 * language call becomes the ready flag. Alongside the engine it keeps the WebView used for
 * highlighting, the options the engine reads while queuing tokens, the origin of the current
 * speech, a pause flag and the start index of the last accepted request.
 */
package com.talmelin.core.managers.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.tts.engines.TtsEngine;
import com.talmelin.core.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.Locale;

public class TtsManager {

    /**
     * Created eagerly when the class loads; getInstance returns this one object, so all the state
     * below is shared by every caller.
     */
    private static TtsManager instance = new TtsManager();
    private TtsEngine engine;
    private WebView webView;
    private TtsOptions options = new TtsOptions();
    private Origin origin;
    private boolean paused;
    private int startIndex;
    /**
     * Set true by initEngine, then overwritten by setLanguage's result; while false, speak, the
     * sub-page calls and the status queries do nothing or report false.
     */
    private boolean engineReady;

    /**
     * Init callback handed to the engine by setEngine(Context, ...); the status is not checked, so
     * the language is applied whatever it is, and setLanguage then decides engineReady.
     */
    private void applyCurrentLanguage(int initStatus) {
        String language = LocalizationManager.getInstance().getCurrentLanguage();
        setLanguage(ApplicationUtils.toLocale(language));
    }

    public static TtsManager getInstance() {
        return instance;
    }

    public void continueAtSubPage(int leftSubPage) {
        if (engine != null && engineReady) engine.continueAtSubPage(leftSubPage);
    }

    public void destroy() {
        if (engine != null) engine.destroy();
    }

    /**
     * Returns null rather than an empty list when no engine is set.
     */
    public ArrayList<Locale> getAvailableLanguages() {
        if (engine != null) return engine.getAvailableLanguages();
        return null;
    }

    public WebView getContext() {
        return webView;
    }

    public TtsEngine getEngine() {
        return engine;
    }

    public Locale getLanguage() {
        return engine != null ? engine.getLanguage() : null;
    }

    public TtsOptions getOptions() {
        return options;
    }

    public Origin getOrigin() {
        return origin;
    }

    public int getStart() {
        return startIndex;
    }

    public void goToSubPage(int currentSubPage) {
        if (engine != null && engineReady) engine.goToSubPage(currentSubPage);
    }

    /**
     * Marks the engine ready as soon as init returns, before the engine's own init callback, which
     * may run later and reset the flag through setLanguage.
     */
    public void initEngine(Object... params) {
        if (engine != null) {
            engine.init(params);
            engineReady = true;
            this.paused = false;
            origin = Origin.NONE;
        }
    }

    public boolean isPausing() {
        if (engine == null || !engineReady) return false;
        return paused;
    }

    public boolean isSpeaking() {
        return engine != null && engineReady ? engine.isSpeaking() : false;
    }

    /**
     * Counts as started while audio plays or after pause(), so a paused session stays started even
     * though the engine is silent.
     */
    public boolean isStarted() {
        if (engine == null || !engineReady) return false;
        return engine.isSpeaking() || paused;
    }

    /**
     * pause and resume need only an engine, not the ready flag; the pause flag mirrors these
     * calls, not the engine's state.
     */
    public void pause() {
        if (engine != null) {
            engine.pause();
            paused = true;
        }
    }

    public void resume() {
        if (engine != null) {
            engine.resume();
            paused = false;
        }
    }

    public void setContext(WebView context) {
        this.webView = context;
    }

    public void setEngine(Context context, TtsEngine engine) {
        this.engine = engine;
        // Passes the context and the listener as the two varargs that TtsEngineTextToSpeech.init
        // reads by position: 0 is the Context, 1 the OnInitListener.
        initEngine(context, (TextToSpeech.OnInitListener) status -> applyCurrentLanguage(status));
    }

    /**
     * Installs the engine without calling init or touching the ready flag.
     */
    public void setEngine(TtsEngine engine) {
        this.engine = engine;
    }

    public void setLanguage(Locale language) {
        if (engine != null) engineReady=engine.setLanguage(language);
    }

    public TtsManager setOptions(TtsOptions options) {
        this.options = options;
        return this;
    }

    public void setSpeechRate(float rate) {
        if (engine != null) engine.setSpeechRate(rate);
    }

    /**
     * The origin is recorded even if the engine reports it did not start, while startIndex is kept
     * only when speak returns true.
     */
    public void speak(ArrayList<TTSItem> list, Origin origin, int startIndex, boolean resume) {
        if (engine != null && engineReady) {
            this.origin = origin;
            boolean started = engine.speak(list,resume);
            if (started) this.startIndex = startIndex;
        }
    }

    /**
     * Unlike the list form, startIndex is stored before speaking, and the engine returns no
     * result.
     */
    public void speak(String text, Origin origin, int startIndex) {
        if (engine != null && engineReady) {
            this.origin = origin;
            this.startIndex = startIndex;
            engine.speak(text);
        }
    }

    /**
     * FREE origin makes the engine's progress callbacks, pause, resume and stop skip highlighting
     * and events.
     */
    public void speakFree(String text) {
        speak(text, Origin.FREE,0);
    }

    /**
     * With resume true the engine only records where to start instead of speaking.
     */
    public void speakPage(ArrayList<TTSItem> list,boolean resume) {
       speak(list,Origin.PAGE,0,resume);
    }

    public void speakSelection(ArrayList<TTSItem> list) {
      speak(list,Origin.SELECTION,0,false);
    }

    public void stop() {
        if (engine != null) {
            engine.stop();
            paused = false;
            origin = Origin.NONE;
        }
    }

    /**
     * Options the engine reads for each token: whether def: and alt tokens are spoken, and the
     * fallback language for tokens without their own. The setters return this for chaining.
     */
    public static class TtsOptions {
        private boolean altTextEnabled;
        private boolean definitionEnabled;
        /**
         * Defaults to the device locale at the moment the options object is built.
         */
        private Locale language = Locale.getDefault();

        public Locale getLanguage() {
            return language;
        }

        public boolean isAltTextEnabled() {
            return altTextEnabled;
        }

        public boolean isDefinitionEnabled() {
            return definitionEnabled;
        }

        public TtsOptions setAltText(boolean altTextEnabled) {
            this.altTextEnabled = altTextEnabled;
            return this;
        }

        public TtsOptions setDefinition(boolean definitionEnabled) {
            this.definitionEnabled = definitionEnabled;
            return this;
        }

        public TtsOptions setLanguage(Locale language) {
            this.language = language;
            return this;
        }
    }

    /**
     * What started the current speech; reset to NONE by initEngine and stop.
     */
    public enum Origin {
        NONE,
        FREE,
        SELECTION,
        PAGE
    }
}
