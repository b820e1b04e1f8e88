/*
 * Connects the reader screen to the shared TtsManager: it shows or hides the player bar and its
 * short message, and starts, pauses, resumes, moves or stops page reading as the user and the
 * reader engine act. init checks for speech data, and onActivityResult then starts the engine and
 * applies the book's accessibility settings. Page, sub-page, script-ready, TTS and top-bar events
 * arrive on the main thread through the event bus while the manager is registered between onStart
 * and onDestroy. Page playback runs in two steps: a script in the current WebView analyses the
 * page into TTS items, then TtsManager speaks those items. pendingPageId, analyzedPageId,
 * needsRespeak and showPlayerOnOpen carry state between these steps and across page turns.
 */
package com.talmelin.core.ui.reader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.talmelin.core.R;
import com.talmelin.core.analytics.events.AnalyticsEventListen;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.events.ToggleTopBarEvent;
import com.talmelin.core.engines.reader.events.TtsEvent;
import com.talmelin.core.managers.AccessibilityManager;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.tts.TTSItem;
import com.talmelin.core.managers.tts.TTSItems;
import com.talmelin.core.managers.tts.TtsManager;
import com.talmelin.core.models.Accessibility;
import com.talmelin.core.ui.events.PageChangedEvent;
import com.talmelin.core.ui.events.SubPageChangedEvent;
import com.talmelin.core.ui.tts.RangyInitializedEvent;
import com.talmelin.core.ui.tts.TtsSettingsFragment;
import com.talmelin.core.utils.ApplicationUtils;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handle tts ui
 */
public class TTSUiManager {

    /**
     * Singleton object
     */
    private static TTSUiManager instance = null;

    /**
     * TextView to display message
     */
    private TextView messageView;
    /**
     * Tts player view
     */
    private View playerView;
    /**
     * Button play/pause
     */
    private ImageView playPauseButton;
    /**
     * Reader activity
     */
    private ReaderActivity readerActivity;
    /**
     * Stores if player was speaking before search was activated
     */
    private boolean wasSpeaking;
    /**
     * Stores if player was visible before search was activated
     */
    private boolean wasPlayerVisible;
    /**
     * True if the page must be analyzed again after a configuration change
     */
    private boolean needsRespeak;
    /**
     * Tts settings fragment
     */
    private TtsSettingsFragment settingsFragment;
    /**
     * Page that should start speaking once it is loaded and current; "" means no page is waiting.
     * It is set when playback moves to the next page or a page change arrives before its WebView
     * has loaded, and it is cleared when playback starts, analysis returns or the player closes.
     */
    private String pendingPageId = "";
    /**
     * Page whose analysis is cached in ttsItems; speakCurrentPage reuses the items only while this
     * equals the current page id, and ttsClosePlayer blanks it so the next start analyses again.
     */
    private String analyzedPageId = null;
    /**
     * Items parsed from the last page analysis; they are valid only for analyzedPageId.
     */
    private ArrayList<TTSItem> ttsItems = null;
    /**
     * When false, starting playback leaves the player bar hidden. It is cleared on automatic page
     * advance and on manual sub-page jumps, and set back to true when the player closes.
     */
    private boolean showPlayerOnOpen;
    /**
     * Stays null until checkTtsData succeeds, and is set back to null when speech data cannot be
     * checked or installed; isTTSEnabled and the free-text and settings paths depend on it.
     */
    private TtsManager ttsManager;


    private void onSettingsClick(View view) {
        toggleSettingsFragment();
    }

    private void onPlayPauseClick(View view) {
        ttsPlayPause();
    }

    /**
     * Lazily created on first call, with no locking, so the one instance is shared by every reader
     * screen that calls init.
     */
    public static TTSUiManager getInstance() {
        if (instance == null) {
            instance = new TTSUiManager();
        }
        return instance;
    }

    private void toggleSettingsFragment() {
        readerActivity.showHideFragment(settingsFragment);
    }

    /**
     * Must run before any event or click reaches this object, because every view and the settings
     * fragment it finds here are used without further checks. ttsRequestDataCode is the request
     * code later passed to onActivityResult.
     */
    public void init(ReaderActivity readerActivity, int ttsRequestDataCode) {
        this.readerActivity = readerActivity;
        messageView = readerActivity.findViewById(R.id.tts_message);
        playerView = this.readerActivity.findViewById(R.id.tts_player);
        ImageView settingsBt = readerActivity.findViewById(R.id.showSettings);
        playPauseButton = readerActivity.findViewById(R.id.play_pause);
        settingsFragment = (TtsSettingsFragment) readerActivity.getSupportFragmentManager().findFragmentById(R.id.tts_settings_player);

        settingsBt.setOnClickListener(this::onSettingsClick);
        playPauseButton.setOnClickListener(this::onPlayPauseClick);

        LocalizationManager.getInstance().localizeView(messageView);

        settingsBt.setImageResource(R.drawable.ic_keyboard_arrow_up);

        // Makes sure the settings panel starts hidden, so the first settings click shows it.
        if (settingsFragment.isHidden() == false) {
            FragmentTransaction transaction = readerActivity.getSupportFragmentManager().beginTransaction();
            transaction.hide(settingsFragment);
            transaction.commit();
        }

        // Starts the asynchronous speech-data check; the engine is initialised only when its
        // result comes back through onActivityResult.
        checkTtsData(ttsRequestDataCode);
        showPlayerOnOpen = true;
    }

    public boolean isTTSEnabled() {
        // Both conditions are needed: the config flag turns whole-page reading on, and a null
        // ttsManager means speech data could not be checked or installed.
        return ConfigManager.getInstance().getInternalConfig().activeWholePageReading && ttsManager != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check passed, so the engine is initialised and settings are applied in the init
        // callback. Any other result code is treated as missing speech data.
        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            if (ttsManager != null) {
                ttsManager.initEngine(this.readerActivity, (TextToSpeech.OnInitListener) status -> applyTtsSettings(status));
            }
        } else {
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            // If no activity can install speech data, the TTS feature is switched off for the
            // reader instead of sending the user to a screen that does not exist.
            if (readerActivity.getPackageManager().resolveActivity(
                    installIntent,
                    PackageManager.MATCH_DEFAULT_ONLY) == null) {
                ConfigManager.getInstance().getConfigApp().screens.reader.features.tts.setValue(false);
                ttsManager = null;
            } else
                readerActivity.startActivity(installIntent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change such as rotation can relayout the page, so a running page reading
        // is marked for re-analysis. The flag is cleared only after a successful analyze-again
        // result.
        if (TtsManager.getInstance().isStarted() && TtsManager.getInstance().getOrigin() == TtsManager.Origin.PAGE) {
            needsRespeak = true;
        }
    }

    /**
     * Order matters here: the engine is destroyed first, then the player state is reset, and the
     * bus registration is removed last so no event arrives after teardown.
     */
    public void onDestroy() {
        if (ttsManager != null) {
            ttsManager.destroy();
        }
        ttsClosePlayer(true);
        if (EventsManager.getEventBus().isRegistered(this)) {
            EventsManager.getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RangyInitializedEvent event) {
        GtWebView webView = (GtWebView) event.getWebview();
        String pageId = webView.getPageId();
        // The script in a WebView is ready; playback resumes only if that WebView shows the
        // current page and that page is the one waiting in pendingPageId.
        if (ReaderEngine.getInstance().isCurrentPage(pageId)) {
            if (pendingPageId.equals(pageId)) {
                resumeOrStartPlayback();
            }
        }
    }

    /**
     * Acts as a toggle for the menu action: stop and close if any reading is started, otherwise
     * analyse and read the current page.
     */
    public void onOptionItemActionSpeak() {
        if (TtsManager.getInstance().isStarted()) {
            EventsManager.getEventBus().post(new AnalyticsEventListen(AnalyticsEventListen.Source.page, AnalyticsEventListen.Action.stop));
            ttsClosePlayer(true);
        } else {
            speakCurrentPage(false);
            EventsManager.getEventBus().post(new AnalyticsEventListen(AnalyticsEventListen.Source.page, AnalyticsEventListen.Action.play));
        }
    }

    public void onPageFinished(WebView webView, String url) {
        if (TtsManager.getInstance().isStarted() && TtsManager.getInstance().getOrigin() == TtsManager.Origin.PAGE) {
            // After a relayout has finished loading, the page is analysed again without restarting
            // speech, except in reflow mode.
            if (!((GtWebView) webView).isReflowMode() && needsRespeak) {
                speakCurrentPage(true);
            }
        }
    }

    /**
     * Starting a search pauses speech and hides the player, keeping both previous states; closing
     * it restores them. Speech resumes only if activateView is true.
     */
    public void onSearchExpand(boolean isSearchStarting, boolean activateView) {
        if (isSearchStarting) {
            wasSpeaking = TtsManager.getInstance().isSpeaking();
            if (wasSpeaking) {
                ttsPlayPause();
            }
            wasPlayerVisible = playerView.getVisibility() == View.VISIBLE;
            if (TtsManager.getInstance().isStarted() && wasPlayerVisible) {
                messageView.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
            }
        } else {
            if (wasSpeaking && activateView) {
                ttsPlayPause();
            }
            if (wasPlayerVisible) {
                playerView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onStart() {
        if (!EventsManager.getEventBus().isRegistered(this)) {
            EventsManager.getEventBus().register(this);
        }
    }

    /**
     * Only acts when the accessibility feature is on. The work is posted to the main looper, so
     * speaking always runs on the main thread whatever thread calls this.
     */
    public void onText2Speech(WebView webView, String text) {
        if (ConfigManager.getInstance().getConfigApp().screens.reader.features.accessibility.getValue()) {
            new Handler(Looper.getMainLooper()).post(() -> speakFreeText(webView, text));
        }
    }

    /**
     * Resets all page-reading state so the next start analyses the page again. closeAndStop is
     * false when speech has already finished on its own, so the engine is not stopped a second
     * time.
     */
    public void ttsClosePlayer(boolean closeAndStop) {
        if (readerActivity != null && readerActivity.getReaderNav() != null && readerActivity.getReaderNav().getCurrentWebView() != null) {
            // Clears whatever the page script set up for reading in the current WebView.
            readerActivity.getReaderNav().getCurrentWebView().evaluateJavascript("(function() { GtTtsEngine.clean(); })()", null);
        }
        showPlayerOnOpen = true;
        analyzedPageId = "";
        wasSpeaking = false;
        pendingPageId = "";
        if (closeAndStop) {
            TtsManager.getInstance().stop();
        }
        setPlayerVisible(false);
        if (readerActivity != null) {
            readerActivity.markSpeak(false);
        }
    }

    public void ttsOpenPlayer() {
        // The icon follows the engine state at the moment of opening: pause while speaking, play
        // otherwise.
        playPauseButton.setImageResource(TtsManager.getInstance().isSpeaking() ? R.drawable.ic_pause_circle_filled : R.drawable.ic_play_circle_filled);

        if (showPlayerOnOpen) {
            setPlayerVisible(true);
        }

        readerActivity.markSpeak(true);
    }

    /**
     * Handles three states: speaking pauses, paused resumes, and any other state (for example
     * finished or never started) closes the player and stops.
     */
    public void ttsPlayPause() {
        if (TtsManager.getInstance().isSpeaking()) {
            TtsManager.getInstance().pause();
            playPauseButton.setImageResource(R.drawable.ic_play_circle_filled);
            EventsManager.getEventBus().post(new AnalyticsEventListen(AnalyticsEventListen.Source.page, AnalyticsEventListen.Action.pause));
        } else if (TtsManager.getInstance().isPausing()) {
            TtsManager.getInstance().resume();
            playPauseButton.setImageResource(R.drawable.ic_pause_circle_filled);
            EventsManager.getEventBus().post(new AnalyticsEventListen(AnalyticsEventListen.Source.page, AnalyticsEventListen.Action.resume));
        } else {
            ttsClosePlayer(true);
        }
    }

    /**
     * Other media in the page are stopped first so they do not play over the spoken text.
     */
    private void speakFreeText(WebView webView, String text) {
        if (webView instanceof GtWebView) {
            ((GtWebView) webView).stopAllMedias();
        }
        if (ttsManager != null) {
            ttsManager.setContext(webView);
            ttsManager.speakFree(text);
        }
    }

    /**
     * Applies tts settings from the book accessibility settings.
     *
     * @param engineStatus tts engine status
     */
    private void applyTtsSettings(int engineStatus) {
        // Settings are looked up per book by the reader engine's sharing id, so each book can have
        // its own language, alt-text reading and speech rate.
        AccessibilityManager manager = AccessibilityManager.getInstance();
        Accessibility settings = manager.getBookAccessibility(ReaderEngine.getInstance().getSharingId());

        Locale locale = ApplicationUtils.toLocale(manager.getLanguage(settings));

        ttsManager.setLanguage(locale);

        // The locale is set both on the engine and in the options object; the alt-text flag goes
        // only into the options.
        ttsManager.getOptions().setLanguage(locale);
        ttsManager.getOptions().setAltText(manager.isReadAltMediaEnabled(settings));

        ttsManager.setSpeechRate(manager.getSpeechRate(settings));

        // The settings fragment is initialised only after the engine has been configured.
        settingsFragment.init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageChangedEvent event) {
        String pageId = event.getPageId();
        if (ReaderEngine.getInstance().isCurrentPage(pageId) == false) {
            return;
        }

        WebView webView = readerActivity.getReaderNav().getCurrentWebView();
        if (webView == null) {
            return;
        }

        // Reacts only when the page that changed is both current and shown in the current WebView.
        if (readerActivity.getReaderNav().getCurrentWebView().getPageId().equals(pageId)) {
            TtsManager.Origin origin = TtsManager.getInstance().getOrigin();
            if (origin == null) {
                Log.d("TTS", "TtsManager.getInstance().getOrigin() == null !!!!");
                return;
            }
            // A page change ends a selection reading. A page reading restarts at once if a
            // re-analysis is due, or if a page is waiting and its WebView has loaded. If reading
            // is running but the WebView has not loaded, the page is stored in pendingPageId and
            // RangyInitializedEvent starts it later.
            switch (origin) {
                case SELECTION:
                    ttsClosePlayer(true);
                    break;

                case PAGE:
                    if (needsRespeak) {
                        resumeOrStartPlayback();
                    } else if (!StringUtils.isBlank(pendingPageId)) {
                        if (readerActivity.getReaderNav().getCurrentWebView().isLoaded()) {
                            resumeOrStartPlayback();
                        }
                    } else if (TtsManager.getInstance().isStarted()) {
                        if (readerActivity.getReaderNav().getCurrentWebView().isLoaded()) {
                            resumeOrStartPlayback();
                        } else {
                            pendingPageId = pageId;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void checkTtsData(int ttsRequestDataCode) {
        try {
            // When the internal flag turns TTS off, this throws on purpose so the same catch block
            // disables the feature.
            if (!ConfigManager.getInstance().getInternalConfig().qaEnableTTS) {
                throw new ActivityNotFoundException();
            }

            Intent intent = new Intent();
            intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            readerActivity.startActivityForResult(intent, ttsRequestDataCode);
            // The manager is stored as soon as the check starts, before its result is known;
            // onActivityResult can clear it again.
            ttsManager = TtsManager.getInstance();
        } catch (ActivityNotFoundException e) {
            ConfigManager.getInstance().getConfigApp().screens.reader.features.tts.setValue(false);
            ttsManager = null;
        }
    }

    private void resumeOrStartPlayback() {
        TtsManager.Origin origin = TtsManager.getInstance().getOrigin();
        if (origin == null) {
            return;
        }
        // Page reading is analysed again or spoken, and in both cases pendingPageId is cleared. A
        // running selection reading is closed. Any other origin does nothing.
        switch (origin) {
            case PAGE:
                if (needsRespeak) {
                    speakCurrentPage(true);
                } else {
                    speakCurrentPage(false);
                    EventsManager.getEventBus().post(new AnalyticsEventListen(AnalyticsEventListen.Source.page, AnalyticsEventListen.Action.pageChanged));
                }
                pendingPageId = "";
                break;
            case SELECTION:
                if (TtsManager.getInstance().isStarted()) {
                    ttsClosePlayer(true);
                }
                break;
        }
    }

    private void setPlayerVisible(Boolean visibility) {
        if (playerView != null) {
            playerView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }

        // Showing the player also shows the message view for 3000 ms. The Handler is bound to the
        // calling thread's looper, so this must run on a looper thread such as the main thread.
        if (visibility && messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> hideMessageView(), 3000);
        }
    }

    private void hideMessageView() {
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Analyze page for tts
     *
     * @param analyzeAgain true to analyze the page again without speaking it
     */
    private void speakCurrentPage(boolean analyzeAgain) {
        // Uses cached items when no re-analysis is asked for and the cache belongs to the current
        // page. A paused state is kept: the items are loaded with the pause flag and paused again,
        // so the user can resume where they stopped.
        GtWebView webView = readerActivity.getReaderNav().getCurrentWebView();
        TtsManager.getInstance().setContext(webView);
        if (analyzeAgain == false && !StringUtils.isBlank(analyzedPageId) && ReaderEngine.getInstance().getCurrentPageId().equals(analyzedPageId)) {
            boolean isPausing = TtsManager.getInstance().isPausing();
            TtsManager.getInstance().speakPage(ttsItems, isPausing);
            if (isPausing) {
                TtsManager.getInstance().pause();
            }
            ttsOpenPlayer();
        } else {
            // The callback runs later on the main thread, so the page may have changed before the
            // result is stored; a result for a page that is no longer current is dropped.
            String requestedPageId = ReaderEngine.getInstance().getCurrentPageId();
            // The page script receives the reflow flag and a highlight colour, and returns the
            // analysis as JSON.
            webView.evaluateJavascript(String.format("(function() { return GtTtsEngine.analyzePage({reflow:%s,bgColor:'%s'}); })()", webView.isReflowMode() ? "true" : "false", "#00a8f3"), jsonTts -> {
                if (requestedPageId != null && requestedPageId.equals(ReaderEngine.getInstance().getCurrentPageId())) {
                    onAnalyzePageResult(analyzeAgain, jsonTts);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubPageChangedEvent event) {
        // Sub-page changes matter only while reading. Page reading re-analyses if that is due. A
        // manual change moves speech to the chosen sub-page, continuing if it was speaking or only
        // repositioning if paused, without showing the player again. Selection reading is closed.
        if (!TtsManager.getInstance().isStarted()) {
            return;
        }
        switch (TtsManager.getInstance().getOrigin()) {
            case PAGE:
                if (needsRespeak) {
                    speakCurrentPage(true);
                } else if (event.isManualChange()) {
                    showPlayerOnOpen = false;
                    if (TtsManager.getInstance().isSpeaking()) {
                        TtsManager.getInstance().continueAtSubPage(event.getSubPage());
                    } else if (TtsManager.getInstance().isPausing()) {
                        TtsManager.getInstance().goToSubPage(event.getSubPage());
                    }
                }
                break;
            case SELECTION:
                ttsClosePlayer(true);
                break;
        }
    }

    /**
     * Receive json string analyze from the GtTtsEngine script
     *
     * @param analyzedAgain analyze page again
     * @param jsonTts       string to parse
     */
    private void onAnalyzePageResult(boolean analyzedAgain, String jsonTts) {
        // Any failure here, including JSON that parses to null such as a script that returned
        // nothing, is logged and closes the player, so a page with no usable analysis never keeps
        // reading.
        try {
            pendingPageId = "";
            analyzedPageId = ReaderEngine.getInstance().getCurrentPageId();
            Gson gson = new Gson();
            // The parsed TTSItems is stored as the item list; it is cached together with
            // analyzedPageId, which was set just above.
            ttsItems = gson.fromJson(jsonTts, TTSItems.class);
            if (ttsItems == null) {
                throw new IllegalStateException("Empty page analysis result");
            }

            // A re-analysis after relayout only refreshes the items and clears needsRespeak; it
            // does not call speakPage. A first analysis starts speaking, or stays paused if the
            // engine was pausing.
            if (analyzedAgain) {
                needsRespeak = false;
            } else {
                boolean isPausing = TtsManager.getInstance().isPausing();
                TtsManager.getInstance().speakPage(ttsItems, isPausing);
                wasSpeaking = false;
            }
        } catch (Exception e) {
            Log.e("TTS", "Page analysis result could not be used", e);
            ttsClosePlayer(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TtsEvent event) {
        // When a page reading ends and a next page exists, that page is made pending and opened
        // with the player kept hidden. The page change and script-ready events then start it. The
        // last page, or a selection reading, closes without stopping. Free-text readings never
        // change the player.
        switch (event.getAction()) {
            case FINISHED:
                if (TtsManager.getInstance().getOrigin() != TtsManager.Origin.FREE) {
                    if (TtsManager.getInstance().getOrigin() == TtsManager.Origin.PAGE && readerActivity.getReaderNav().hasNextPage()) {
                        pendingPageId = readerActivity.getReaderNav().getNextPage();
                        showPlayerOnOpen = false;
                        readerActivity.getReaderNav().goToNextPage();
                        EventsManager.getEventBus().post(new AnalyticsEventListen(AnalyticsEventListen.Source.page, AnalyticsEventListen.Action.pageChanged));
                    } else {
                        ttsClosePlayer(false);
                    }
                }
                break;
            case STARTED:
                if (TtsManager.getInstance().getOrigin() != TtsManager.Origin.FREE) {
                    ttsOpenPlayer();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleTopBarEvent event) {
        // While reading, toggling the top bar also toggles the player; hiding it also hides the
        // message view.
        if (!TtsManager.getInstance().isStarted()) {
            return;
        }
        if (playerView.getVisibility() == View.VISIBLE) {
            messageView.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
        } else {
            playerView.setVisibility(View.VISIBLE);
        }
    }
}
