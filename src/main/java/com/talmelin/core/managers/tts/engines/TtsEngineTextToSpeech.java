/*
 * Speaks token lists and free text through Android's TextToSpeech, queuing each token as its own
 * utterance under its token id so the progress callbacks can drive highlighting and events.
 * speak(list) tokenizes through TtsTokenizer, then queues from the first token or, for reflowable
 * books, asks the page which token opens the current sub-page and starts there. resumeIndex is the
 * shared restart point: speakTokensFrom, pause, goToSubPage and resume-mode speak set it, stop
 * clears it when the highlighter is on and the origin is not FREE, and resume reads it. The
 * callbacks do nothing for FREE origin; otherwise they update the highlight when the internal
 * highlighter setting is on and post TtsEvents to the event bus.
 */
package com.talmelin.core.managers.tts.engines;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;

import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.events.TtsEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.tts.TTSItem;
import com.talmelin.core.managers.tts.TtsManager;
import com.talmelin.core.managers.tts.TtsTokenizer;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.ui.reader.GtWebView;
import com.talmelin.core.utils.ApplicationUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class TtsEngineTextToSpeech implements TextToSpeech.OnInitListener, TtsEngine {

    /**
     * Static, so a single TextToSpeech is shared by all instances, and destroy on any of them
     * shuts it down for all.
     */
    private static TextToSpeech tts;
    /**
     * Taken from init's params[1] and called with the raw status before the progress listener is
     * registered.
     */
    private TextToSpeech.OnInitListener initListener;
    /**
     * Id of the last token queued by speakTokensFrom; onDone posts FINISHED when this utterance
     * completes.
     */
    private String lastTokenId;
    /**
     * Id of the first token queued by the latest speakTokensFrom; onStart posts STARTED for it.
     */
    private String firstTokenId;
    /**
     * Token id, as a string, where resume restarts; null means there is nothing to resume.
     */
    private String resumeIndex;

    @Override
    public void continueAtSubPage(int leftSubPage) {
        if (tts == null) return;
        Log.d("TTS", "continueAtSubPage " + leftSubPage);
        // Clears the highlight first; once the page lookup answers on the main thread, speaking
        // restarts at the returned token index and flushes the queue.
        TtsTokenizer.getInstance().hideLastHighlight();
        TtsTokenizer.getInstance().getFirstTokenByColumn(column -> speakFromColumn(column), leftSubPage);
    }

    @Override
    public void destroy() {
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
        } catch (Exception e) {
            Log.e("TtsEngineTextToSpeech", e.getMessage());
        }
    }

    @Override
    public ArrayList<Locale> getAvailableLanguages() {
        ArrayList<Locale> languages = new ArrayList<>();
        if (tts != null) {
            Set<Locale> available = null;
            try {
                // Any exception here yields an empty result rather than propagating.
                available = tts.getAvailableLanguages();
            } catch (Exception e) {
                available = new HashSet<>();
            }
            for (Locale l : available) {
                // Keeps only locales the engine reports as available at language, country or
                // variant level.
                int r = tts.isLanguageAvailable(l);
                if (r == TextToSpeech.LANG_AVAILABLE || r == TextToSpeech.LANG_COUNTRY_AVAILABLE || r == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                    languages.add(l);
                }
            }
        }
        return languages;
    }

    @Override
    public Locale getLanguage() {
        if (tts == null) return null;
        Voice currentVoice = tts.getVoice();
        // Falls back to the default voice when none is set; returns null if neither exists.
        if (currentVoice == null) currentVoice = tts.getDefaultVoice();
        return currentVoice != null ? currentVoice.getLocale() : null;
    }

    @Override
    public void goToSubPage(int currentSubPage) {
        if (tts == null) return;
        Log.d("TTS", "goToSubPage " + currentSubPage);
        TtsTokenizer.getInstance().hideLastHighlight();
        // Unlike continueAtSubPage, only stores the sub-page's first token as the resume point,
        // without speaking.
        TtsTokenizer.getInstance().getFirstTokenByColumn(pageIndex -> storeResumeIndex(pageIndex), currentSubPage);
    }

    @Override
    public void init(Object... params) {
        // The listener must be stored before the TextToSpeech is built, because the constructor
        // reports back through onInit, which forwards to it.
        initListener = (TextToSpeech.OnInitListener) params[1];
        tts = new TextToSpeech((Context) params[0], this);
    }

    @Override
    public boolean isSpeaking() {
        if (tts == null) return false;
        return tts.isSpeaking();
    }

    @Override
    public void onInit(int status) {
        if (initListener != null) initListener.onInit(status);
        // The progress listener is registered only on success, so after a failed init no highlight
        // changes or TtsEvents follow.
        if (status == TextToSpeech.SUCCESS) {
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onDone(String utteranceId) {
                    Log.d("TTS", "onDone:" + utteranceId);
                    // Free text uses the shared id "tts", which matches no token, so FREE origin
                    // skips highlighting and events entirely.
                    if (TtsManager.getInstance().getOrigin() == TtsManager.Origin.FREE) return;

                    if (ConfigManager.getInstance().getInternalConfig().activeTtsHighlighter)
                        TtsTokenizer.getInstance().hideHighlight(utteranceId);
                    EventsManager.getEventBus().post(new TtsEvent(TtsEvent.Action.TOKEN_FINISHED, utteranceId));
                    // A run counts as finished when the last queued token completes, not when the
                    // token list ends.
                    if (lastTokenId.equals(utteranceId)) {
                        EventsManager.getEventBus().post(new TtsEvent(TtsEvent.Action.FINISHED));
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    Log.d("TTS", "onError:" + utteranceId);
                    if (TtsManager.getInstance().getOrigin() == TtsManager.Origin.FREE) return;
                    if (ConfigManager.getInstance().getInternalConfig().activeTtsHighlighter)
                        TtsTokenizer.getInstance().hideHighlight(utteranceId);
                    EventsManager.getEventBus().post(new TtsEvent(TtsEvent.Action.ERROR, utteranceId));
                }

                @Override
                public void onStart(String utteranceId) {
                    Log.d("TTS", "onStart:" + utteranceId);
                    if (TtsManager.getInstance().getOrigin() == TtsManager.Origin.FREE) return;
                    if (ConfigManager.getInstance().getInternalConfig().activeTtsHighlighter)
                        TtsTokenizer.getInstance().showHighlight(utteranceId);


                    // STARTED is posted only for the first queued token and always before that
                    // token's TOKEN_STARTED.
                    if (firstTokenId.equals(utteranceId))
                        EventsManager.getEventBus().post(new TtsEvent(TtsEvent.Action.STARTED));
                    EventsManager.getEventBus().post(new TtsEvent(TtsEvent.Action.TOKEN_STARTED, utteranceId));
                }
            });

        }
    }

    @Override
    public void pause() {
        if (tts == null) return;
        // Stopping flushes the engine's queue; the highlighted token id becomes the resume point
        // only when the highlighter is on and the origin is not FREE.
        tts.stop();
        if (ConfigManager.getInstance().getInternalConfig().activeTtsHighlighter && TtsManager.getInstance().getOrigin() != TtsManager.Origin.FREE)
            resumeIndex=TtsTokenizer.getInstance().stop();
    }

    @Override
    public void resume() {
        Log.d("TtsEngineTextToSpeech","Resume "+resumeIndex);
        if (tts == null) return;
        // Without a resume point nothing happens, and with the highlighter off or FREE origin
        // nothing is spoken either.
        if (resumeIndex==null) return;

        if (ConfigManager.getInstance().getInternalConfig().activeTtsHighlighter && TtsManager.getInstance().getOrigin() != TtsManager.Origin.FREE) {
            // Ids are list positions, so the stored id parses straight to a start index; example:
            // pausing during token "4" of ten requeues tokens 4 to 9.
            if (TtsTokenizer.getInstance().getTokens().size()==0) {
                EventsManager.getEventBus().post(new TtsEvent(TtsEvent.Action.FINISHED));
                return;
            } else
            speakTokensFrom(Integer.parseInt(resumeIndex));
        }
    }

    @Override
    public boolean setLanguage(Locale locale) {
        if (tts == null) return false;
        int result = tts.setLanguage(locale);
        // Only logs on success; the method returns true whenever the engine exists, whatever the
        // result code.
        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.i("TtsEngineTextToSpeech", "setLanguage " + locale.getDisplayLanguage() + " OK");
        }
        return true;
    }

    @Override
    public boolean setPitch(float pitch) {
        if (tts == null) return false;
        tts.setPitch(pitch);
        return true;
    }

    @Override
    public boolean setSpeechRate(float rate) {
        if (tts == null) return false;
        // The rate is doubled before reaching the engine, where 1.0 is normal speed, so passing
        // 0.5 plays at normal speed.
        tts.setSpeechRate(rate * 2);
        return true;
    }

    @Override
    public boolean speak(ArrayList<TTSItem> list, boolean resume) {
        if (tts == null || list==null) return false;

        TtsTokenizer.getInstance().start(list);
        // For reflowable books the start token comes from an asynchronous page lookup of the
        // WebView's current sub-page, so speaking or storing the resume point happens after this
        // method has returned true.
        if (ReaderEngine.getInstance().getBook().getRendition() == Book.BookRendition.REFLOW) {
            int subPage = ((GtWebView) TtsManager.getInstance().getContext()).getSubPage();
            TtsTokenizer.getInstance().getFirstTokenByColumn(column -> resumeOrSpeakFrom(resume, column), subPage);
        } else {

            // Otherwise resume mode only sets the resume point to the first token, and an empty
            // token list posts FINISHED at once.
            if (resume) resumeIndex="0";
                else
            if (TtsTokenizer.getInstance().getTokens().size() == 0) {
                EventsManager.getEventBus().post(new TtsEvent(TtsEvent.Action.FINISHED));
                return true;
            } else speakTokensFrom(0);
        }
        return true;
    }

    @Override
    public void stop() {
        if (tts == null) return;
        tts.stop();
        // The resume point is cleared only under the same conditions that pause uses to set it.
        if (ConfigManager.getInstance().getInternalConfig().activeTtsHighlighter && TtsManager.getInstance().getOrigin() != TtsManager.Origin.FREE) {
            TtsTokenizer.getInstance().stop();
            resumeIndex = null;
        }

    }

    @Override
    public void speak(String text) {
        if (tts == null) return;
        try {
            // Decodes URL escapes first, so '+' becomes a space; on a decoding error the text is
            // spoken as given.
            text = URLDecoder.decode(text, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("TtsEngineTextToSpeech", "Speak: " + StringUtils.abbreviate(text, 30));
        // Flushes anything queued and uses the fixed utterance id "tts", which the callbacks
        // ignore when the origin is FREE, as speakFree sets it.
        int res = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts");
        if (res == TextToSpeech.ERROR) {
            Log.e("TTS", "Error in converting Text to Speech!");
        }
    }

    private void resumeOrSpeakFrom(boolean resume,int index) {
        // Resume mode records the looked-up index for a later resume instead of speaking now.
        if (resume) resumeIndex = Integer.toString(index);
        else speakTokensFrom(index);
    }

    private void speakTokensFrom(int start) {

        Log.d("TTS", "start " + start);
        ArrayList<TtsTokenizer.TextToken> tokens = TtsTokenizer.getInstance().getTokens();
        Locale currentLanguage = TtsManager.getInstance().getOptions().getLanguage();
        // Starts from the options language so the engine is switched only when a token's language
        // differs from the one before it.
        tts.setLanguage(currentLanguage);
        boolean definitionEnabled = TtsManager.getInstance().getOptions().isDefinitionEnabled();
        boolean altTextEnabled = TtsManager.getInstance().getOptions().isAltTextEnabled();
        boolean first = true;

        for (int index = start; index < tokens.size(); index++) {
                TtsTokenizer.TextToken textToken = tokens.get(index);
                boolean shouldBeSpealed = true;
                // Tokens typed with a def: prefix or as alt are spoken only if the matching option
                // is on; all other types are always spoken.
                if (textToken.getType().startsWith("def:")) shouldBeSpealed = definitionEnabled;
                else if (textToken.getType().equals("alt")) shouldBeSpealed = altTextEnabled;
                if (shouldBeSpealed) {
                    Bundle bundle = new Bundle();
                    Locale textLocale = null;
                    // A missing or empty token language falls back to the options language.
                    if (textToken.getLanguage()!=null && !textToken.getLanguage().isEmpty())
                        textLocale= ApplicationUtils.toLocale(textToken.getLanguage());
                    else
                        textLocale = TtsManager.getInstance().getOptions().getLanguage();

                    if (!currentLanguage.equals(textLocale)) {
                        Log.d("LANGUAGE","New language:"+textLocale.toString());
                        tts.setLanguage(textLocale);
                        currentLanguage = textLocale;
                    }

                    // The first spoken token flushes whatever the engine was saying and later ones
                    // are appended, each under its token id for the progress callbacks.
                    tts.speak(textToken.getFilteredText(), first ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, bundle, textToken.getId());
                    lastTokenId = textToken.getId();
                    if (first) {
                        firstTokenId = textToken.getId();
                        first = false;
                    }
                }
        }
        // The resume point is reset to the token at start, the place this call began, not where
        // speech will end.
        resumeIndex =  tokens.size()>0 ? tokens.get(start).getId():null;
    }

    private void storeResumeIndex(int pageIndex) {
        resumeIndex = Integer.toString(pageIndex);
    }

    private void speakFromColumn(int column) {
        speakTokensFrom(column);
    }


}
