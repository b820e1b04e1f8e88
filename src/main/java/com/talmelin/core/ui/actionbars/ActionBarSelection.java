package com.talmelin.core.ui.actionbars;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.talmelin.core.R;
import com.talmelin.core.analytics.events.AnalyticsEventListen;
import com.talmelin.core.dictionary.DictionaryDialog;
import com.talmelin.core.dictionary.wiktionary.WiktionaryBottomSheet;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.events.reader.NoteUIEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.ReaderActionModeManager;
import com.talmelin.core.managers.tts.TTSItems;
import com.talmelin.core.managers.tts.TtsManager;
import com.talmelin.core.managers.userinputs.HighlightManager;
import com.talmelin.core.managers.userinputs.NoteManager;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.ui.GtAlertDialogs;
import com.talmelin.core.ui.reader.ContentSelection;
import com.talmelin.core.ui.reader.GtWebView;

import java.util.ArrayList;

/**
 * ActionMode.Callback.
 * <p>
 * The Callback interface for action modes. Supply an instance of this to startActionMode(Callback).
 */
public class ActionBarSelection implements ActionMode.Callback {

    /**
     * Global
     **/
    private static String TAG = "ActionBarSelection";

    /**
     * Model
     **/
    private Context context;
    private int textColor;
    private ActionMode actionMode;
    MenuItem speakItem;
    private WebView webView;

    /**
     * Constructor.
     * Get current context.
     */
    public ActionBarSelection(Context context, WebView webView) {

        // The context is later cast to AppCompatActivity for its FragmentManager, so it must be
        // one.
        this.context = context;
        this.webView = webView;
        this.textColor = ConfigManager.getInstance().getConfigApp().theme
                .getTheme().fontDarkGrey.getValue();
    }

    /**
     * Speak selection.
     */
    private void speakSelection(String text) {

        Gson gson = new Gson();
        // The callback result is the script's return value as JSON text, so Gson can parse it
        // directly; TTSItems must be an ArrayList subtype for this assignment to compile.
        ArrayList list = gson.fromJson(text, TTSItems.class);

        EventsManager.getEventBus().post(new AnalyticsEventListen(
                AnalyticsEventListen.Source.selection,
                AnalyticsEventListen.Action.play,
                0
        ));

        TtsManager.getInstance().speakSelection(list);

        // Closes the selection toolbar once speech has been handed over.
        actionMode.finish();
    }

    /**
     * Show Wiktionary.
     *
     * @param text
     */
    private void showWiktionary(String text) {

        // The selection arrives as JSON from getCurrentSelection() and is mapped to
        // ContentSelection; its text is trimmed before lookup.
        ContentSelection contentSelection = new Gson().fromJson(text, ContentSelection.class);
        if (contentSelection == null) {
            return;
        }

        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();

        // A sheet already shown under this tag is reused with a new query, so at most one
        // definition sheet exists. The tag must match the one passed to show().
        WiktionaryBottomSheet wiktionaryBottomSheet = (WiktionaryBottomSheet) fm.findFragmentByTag("WiktionaryBottomSheet");

        if (wiktionaryBottomSheet == null) {

            wiktionaryBottomSheet = WiktionaryBottomSheet.newInstance(contentSelection.getText().trim());
        } else {

            wiktionaryBottomSheet.setQuery(contentSelection.getText().trim());
            wiktionaryBottomSheet.searchDefinition();
        }

        if (!wiktionaryBottomSheet.isAdded()) {
            wiktionaryBottomSheet.show(fm, "WiktionaryBottomSheet");
        }

        actionMode.finish();
    }

    /**
     * Called to report a user click on an action button.
     *
     * @param mode
     * @param item
     * @return true if the event was handled.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        Log.i(TAG, "onActionItemClicked " + item.getTitle());

        int itemId = item.getItemId();

        // Tapping Listen while speech is already running does nothing, and the action mode stays
        // open.
        if (itemId == R.id.action_speak) {

            if (!TtsManager.getInstance().isSpeaking()) {

                // Not yet active.
                TtsManager.getInstance().setContext(webView);

                // Requires the WebView to be a GtWebView. The result is inlined as a JS literal,
                // giving e.g. "(function(){ return
                // GtTtsEngine.analyzeSelection({reflow:true,bgColor:'#00a8f3'}); })()".
                final String reflow = ((GtWebView) webView).isReflowMode() ? "true" : "false";
                final String bgColor = "#00a8f3";
                StringBuilder script = new StringBuilder();
                script.append("(function(){ return GtTtsEngine.analyzeSelection(");
                script.append("{reflow:" + reflow + ",");
                script.append("bgColor:'" + bgColor + "'");
                script.append("}); ");
                script.append("})()");

                // WebView delivers this result on the UI thread, so speakSelection can finish the
                // action mode there.
                webView.evaluateJavascript(script.toString(), result -> {

                    speakSelection(result);
                });
            }

        } else if (itemId == R.id.action_highlight) {

            HighlightManager.getInstance().addHighlight(webView);

            if (actionMode != null) {
                actionMode.finish();
            }

        } else if (itemId == R.id.action_note) {
            /**
             * Must force current highlight to null:
             * Special case when after a highlight creation occurred,
             * the user presses on Add note but at this time current
             * highlight is not reset.
             */
            HighlightManager.getInstance().setCurrentHighlight(null);

            /**
             * Same management for current Note.
             */
            NoteManager.getInstance().setCurrentNote(null);


            // Post an event to create new note
            EventsManager.getEventBus().post(new NoteUIEvent(1));

            actionMode.finish();

        } else if (itemId == R.id.action_definition) {

                // With neither dictionary mode set, nothing happens and the action mode is not
                // finished; only the generic path finishes it, once the definition is shown.
                if(ConfigManager.getInstance().getConfigApp().features.dictionary.isCupDictionary()) {
                    DictionaryDialog dictionaryDialog = new DictionaryDialog(context);
                    dictionaryDialog.show();
                } else if (ConfigManager.getInstance().getConfigApp().features.dictionary.isGenericDictionary()){
                    lookupDefinition();
                }

        }
        // Copy and other items: nothing to do here.

        return false; // Perform default action on the host application land(Main Thread).
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        Log.i(TAG, "onCreateActionMode");

        boolean isEquationSelected = ReaderActionModeManager.getInstance().getEquationSelected();
        // Returning false cancels the action mode, so equation selections get no toolbar and
        // actionMode keeps its previous value.
        if (isEquationSelected) return false;

        //The ActionMode object is saved.
        actionMode = mode;

        //The ActionMode toolbar is inflated.
        menu.clear();
        // Clearing first drops any items already in the menu, so only the reader menu is shown.
        mode.getMenuInflater().inflate(R.menu.reader_selection_menu, menu);

        //Buttons populated. This step allows changing display according to configurations.
        MenuItem copyItem = menu.findItem(R.id.action_copy);
        speakItem = menu.findItem(R.id.action_speak);
        MenuItem highlightItem = menu.findItem(R.id.action_highlight);
        MenuItem noteItem = menu.findItem(R.id.action_note);
        MenuItem definitionItem = menu.findItem(R.id.action_definition);

        //Set color of icons according to theme.
        int color = ContextCompat.getColor(context, R.color.LowEmphasis);
        // mutate() gives each icon its own drawable state, so the tint does not leak to other
        // users of the same drawable.
        copyItem.getIcon().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        speakItem.getIcon().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        highlightItem.getIcon().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        noteItem.getIcon().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        definitionItem.getIcon().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        highlightItem.setTitle(LocalizationManager.getInstance().translateString("GT_USER_INPUTS_ADD_HIGHLIGHT"));
        noteItem.setTitle(LocalizationManager.getInstance().translateString("GT_USER_INPUTS_ADD_NOTE"));
        speakItem.setTitle(LocalizationManager.getInstance().translateString("GT_MENU_LISTEN"));
        definitionItem.setTitle(LocalizationManager.getInstance().translateString("GT_MENU_DEFINITION"));

        // The textcopy flag controls the Copy item. Unboxing a null Boolean here would throw
        // NullPointerException, as would the flags below.
        Boolean headPhone = ConfigManager.getInstance().getConfigApp().screens.reader.features.textcopy.getValue();
        if (!headPhone) {
            copyItem.setVisible(false);
        }
        Boolean tts = ConfigManager.getInstance().getConfigApp().screens.reader.features.tts.getValue();
        if (!tts) {
            speakItem.setVisible(false);
        }
        Boolean highlightEnabled = ReaderEngine.getInstance().isHighlightEnabled();
        if (!highlightEnabled) {
            highlightItem.setVisible(false);
        }
        Boolean noteEnabled = ReaderEngine.getInstance().isNoteEnabled();
        if (!noteEnabled) {
            noteItem.setVisible(false);
        }

        Boolean definitionEnabled = ConfigManager.getInstance().getConfigApp().features.dictionary.getValue();
        if(!definitionEnabled){
            definitionItem.setVisible(false);
        }

        return true; // Return true if you want the callback to be invoked on the next method when ActionMode.
    }

    /**
     * When the user exits the editing mode of an operation, this method will be called back, which contains a cleanup action for the resources used by the current ActionMode.
     *
     * @param mode
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // Reset the current highlight and note so the next selection or note action does not act
        // on a stale one.
        Log.i(TAG, "onDestroyActionMode");

        /**
         * Current highlight reset.
         */
        HighlightManager.getInstance().setCurrentHighlight(null);
        /**
         * Same management for current Note.
         */
        NoteManager.getInstance().setCurrentNote(null);

        /**
         * Clear focus from the WebView.
         */
        webView.clearFocus();

        /**
         * Manage close of action mode.
         */
        if(webView instanceof OnCloseActionMode) {
            ((OnCloseActionMode)webView).onCloseActionMode(this);
        }
    }

    /**
     * When an operation is in progress, it calls back to this method. Contains code used to modify menus.
     * For example: when the operation is selected, the editing status of the control changes, requiring the menu to be modified. MenuItems.
     *
     * @param mode
     * @param menu
     * @return
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        Log.i(TAG, "onPrepareActionMode");
        // False tells the framework the menu was not changed.
        return false;
    }

    /**
     * Look up definition for current selection.
     */
    private void lookupDefinition() {

        // Without a connection, a dialog offers a retry that runs this method again, so
        // connectivity is rechecked on each retry.
        if (ConnectivityService.isConnected()) {

            webView.evaluateJavascript("(function(){ return getCurrentSelection(); })()", result -> {

                showWiktionary(result);
            });
        } else {

            GtAlertDialogs.alertNoConnection(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                this::onLookupRetry);
        }
    }

    /**
     * Retry previous request.
     */
    private void onLookupRetry(View view) {

        lookupDefinition();
    }
}
