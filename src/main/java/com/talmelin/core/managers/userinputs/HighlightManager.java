/*
 * Shared singleton that turns the reader's text selection into saved highlights, repaints saved
 * highlights and notes on a page, and tracks the highlight and color being edited. A new highlight
 * is built as a model first, then the page's GtRangy script marks the selection. Only when that
 * asynchronous script result arrives is the serialized range filled in and the highlight saved,
 * followed by an analytics event and a synchronization. A temporary highlight with the fixed
 * TEMP_HIGHLIGHT id is painted but only held in currentHighlight, so a later step such as
 * NoteManager.addNote can turn it into a note. Storage goes through the base class's database
 * manager, and each storage call is skipped when that manager is null.
 */
package com.talmelin.core.managers.userinputs;

import android.util.Log;
import android.webkit.WebView;

import com.talmelin.core.analytics.events.AnalyticsEventUserInput;
import com.talmelin.core.database.core.IDatabaseUserInputs;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.SynchronizationManager;
import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.models.userinputs.RangySerializedData;
import com.talmelin.core.models.userinputs.UserInput;
import com.talmelin.core.ui.reader.GtWebView;
import com.talmelin.core.ui.reader.NoteUIManager;
import com.talmelin.core.utils.ColorUtils;
import com.talmelin.core.utils.JavascriptUtils;
import com.talmelin.core.utils.RangyUtils;

import java.util.ArrayList;

public class HighlightManager extends UserInputManager<Highlight> {

    /**
     * Created eagerly, so the colors, current color and current highlight below are shared by
     * every caller.
     */
    private static final HighlightManager instance = new HighlightManager();
    /**
     * The unsaved highlight carries this id. It has no database row, so applyHighlights appends it
     * rather than swapping it, and NoteManager.addNote replaces it with a generated id.
     */
    public static final String TEMP_HIGHLIGH_ID = "TEMP_HIGHLIGHT";

    public static final int DEFAULT_COLOR_INDEX = 0;

    /**
     * Loaded lazily from the theme configuration by getColors and cached once non-null.
     */
    private ArrayList<Integer> colors;

    /**
     * Null means no color chosen yet, and getCurrentColor then fills in the default. A value of -1
     * means no colors are configured, and the highlight scripts then omit the color argument.
     */
    private Integer currentColor;
    /**
     * Set by handleTempHighlightResult. Setting it to null also resets currentColor.
     */
    private Highlight currentHighlight;

    public static HighlightManager getInstance() {
        return instance;
    }

    /**
     * Builds an unsaved model stamped with ReaderEngine's project id as sharing id and its module
     * version. Callers here pass an empty serializedData and fill it once the page script returns
     * the range.
     */
    public Highlight createHighlight(int color, String pageId, String pageTitle, String serializedData) {
        Highlight highlight = new Highlight();

        highlight.setColor(color);
        highlight.setPageId(pageId);
        highlight.setPageTitle(pageTitle);

        highlight.setSharingId(ReaderEngine.getInstance().getProjectId());
        highlight.setContentVersion(ReaderEngine.getInstance().getModuleVersion());

        highlight.updateSerializedData(serializedData);

        return highlight;
    }

    /**
     * Returns before anything is stored, because saving happens in the evaluateJavascript
     * callback.
     */
    public void addHighlight(WebView webView) {

        final Highlight highlight = createHighlight(getCurrentColor(),
                ReaderEngine.getInstance().getCurrentPageId(),
                ReaderEngine.getInstance().getCurrentPageTitle(), "");

        // For id abc the script is GtRangy.highlight('abc',false,'<hex color>'), or
        // GtRangy.highlight('abc',false) when the color is -1.
        String rangyHighlightCode = "GtRangy.highlight('" + highlight.getId() + "',false";
        if (highlight.getColor() != -1)
            rangyHighlightCode += ",'" + ColorUtils.toStringHex(highlight.getColor()) + "'";
        rangyHighlightCode += ")";

        // Read now, so the callback saves under the user who started the action even if the user
        // changes before the script returns.
        final String userId = getUserId();

        webView.evaluateJavascript("javascript:" + rangyHighlightCode, (String result) -> saveNewHighlight(highlight, userId, result));
    }

    /**
     * WebView delivers a null script result as the string "null"; in that case, or when the filled
     * model is not valid, nothing is saved and no error is reported.
     */
    private void saveNewHighlight(Highlight highlight, String userId, String result) {
        Log.d("HighlightManager", result);
        if (!result.equals("null")) {
            highlight.updateSerializedData(result);
            if (highlight.isValid()) {
                save(userId, highlight);

                EventsManager.getEventBus().post(new AnalyticsEventUserInput(highlight.getId(), AnalyticsEventUserInput.Type.highlight, AnalyticsEventUserInput.Action.create));
                SynchronizationManager.synchronize();
            }
        }
    }

    /**
     * Same script as addHighlight, but with the fixed temporary id and without saving. The
     * listener, which may be null, learns whether the page produced a range.
     */
    public void addTempHighlight(WebView webView, HighlightCreationListener listener) {
        final Highlight highlight = createHighlight(getCurrentColor(),
                ReaderEngine.getInstance().getCurrentPageId(),
                ReaderEngine.getInstance().getCurrentPageTitle(), "");
        highlight.setId(TEMP_HIGHLIGH_ID);

        String rangyHighlightCode = "GtRangy.highlight('" + highlight.getId() + "',false";
        if (highlight.getColor() != -1)
            rangyHighlightCode += ",'" + ColorUtils.toStringHex(highlight.getColor()) + "'";
        rangyHighlightCode += ")";

        webView.evaluateJavascript("javascript:" + rangyHighlightCode, (String result) -> handleTempHighlightResult(highlight, listener, result));
    }

    /**
     * The listener gets onSuccess whenever the result is not "null", even if isValid fails and
     * currentHighlight is left unchanged.
     */
    private void handleTempHighlightResult(Highlight highlight, HighlightCreationListener listener, String result){
        if (!result.equals("null")) {
            highlight.updateSerializedData(result);

            if (highlight.isValid()) {
                setCurrentHighlight(highlight);
            }

            if (listener != null)
                listener.onSuccess();
        } else {
            if (listener != null)
                listener.onError();
        }
    }

    /**
     * Clearing the current highlight also resets the chosen color before the temporary marks are
     * hidden on the page.
     */
    public void removeTempHighlight(WebView webView) {
        setCurrentHighlight(null);
        RangyUtils.hideHighlight(webView, TEMP_HIGHLIGH_ID);
    }

    /**
     * A null value resets the color, so the next getCurrentColor returns the theme default again.
     */
    public void setCurrentHighlight(Highlight highlight) {
        currentHighlight = highlight;

        if (currentHighlight == null)
            setCurrentColor(null);
    }

    /**
     * Changes the database only, with no page update, event or sync. The meaning of noDelete is
     * left to the database manager.
     */
    public void deleteHighlight(String id, boolean noDelete) {
        IDatabaseUserInputs dbManager = getDbManager();
        if (dbManager != null)
            dbManager.deleteHighlight(getUserId(), id, noDelete);
    }

    /**
     * Fires the unlight script without waiting for it when a page is given, then deletes from
     * storage, posts a delete event and synchronizes.
     */
    public void deleteHighlight(WebView webView, String id, boolean noDelete) {
        String code = String.format("GtRangy.unlight('%s')", id);

        if (webView != null)
            webView.evaluateJavascript("javascript:" + code, null);

        deleteHighlight(id, noDelete);
        EventsManager.getEventBus().post(new AnalyticsEventUserInput(id, AnalyticsEventUserInput.Type.highlight, AnalyticsEventUserInput.Action.delete));
        SynchronizationManager.synchronize();
    }

    /**
     * If the configuration yields null, the lookup is repeated on the next call.
     */
    public ArrayList<Integer> getColors() {
        if (colors == null) {
            colors = ConfigManager.getInstance().getConfigApp().theme.getTheme().highlightColors.getValue();
        }
        return colors;
    }

    /**
     * With colors [c0, c1] this returns c0, and with an empty list it returns -1. The value stays
     * cached until setCurrentColor(null).
     */
    public Integer getCurrentColor() {
        if (currentColor == null) {
            currentColor = getColors().size() > 0 ? getColors().get(DEFAULT_COLOR_INDEX) : -1;
        }
        return currentColor;
    }

    public void setCurrentColor(Integer color) {
        currentColor = color;
    }

    public Highlight getCurrentHighlight() {
        return currentHighlight;
    }

    public Highlight getHighlightWithId(String id) {
        IDatabaseUserInputs dbManager = getDbManager();
        return dbManager != null ? dbManager.getHighlightByUserAndId(getUserId(), id) : null;
    }

    /**
     * Repaints only on a GtWebView whose Rangy script is ready. On any other page it does nothing.
     */
    @Override
    public void onPageFinished(final WebView webView, String url) {
        Log.i("HighlightManager", "onPageFinished");

        if (!(webView instanceof GtWebView)) {
            return;
        }

        GtWebView theWebView = (GtWebView)webView;

        if (!theWebView.isRangyInitialized())
            return;

        applyHighlights(theWebView);
    }

    /**
     * currentHighlight must be set, because its color is read first and the call returns early
     * when the color is unchanged. The page is recolored first, and the model is updated in the
     * callback.
     */
    public void setHighlightColor(WebView webView, String highlightId, int color, boolean update) {

        if (currentHighlight.getColor() == color)
            return;

        // Captured so the callback updates this object even if currentHighlight changes while the
        // script runs.
        final Highlight highlight = getCurrentHighlight();

        String script = "GtRangy.setColor('" + ColorUtils.toStringHex(color) + "','" + highlightId + "')";
        webView.evaluateJavascript("javascript:" + script, (String result) -> applyHighlightColor(highlight, color, update, result));

    }

    /**
     * Rebuilds the model from the script's cleaned result: the serialized range, the selected text
     * parsed from it, and a fresh user date. It is stored only when update is true.
     */
    private void applyHighlightColor(Highlight highlight, int color, boolean update, String result) {
        Log.d("HighlightManager", result);
        String serializedData = RangyUtils.serializedDataCleaning(result);
        RangySerializedData rangySerializedData = RangySerializedData.fromJson(serializedData);

        highlight.setColor(color);
        highlight.setSelectedText(rangySerializedData.text);
        highlight.setSerializedData(serializedData);
        highlight.setUserDate((System.currentTimeMillis()));
        highlight.update();

        if (update) {
            // A Note can be the current highlight, and it is saved through NoteManager so it lands
            // in the notes store.
            if (highlight instanceof Note) {
                NoteManager.getInstance().save(getUserId(), (Note)highlight);
            }
            else {
                IDatabaseUserInputs dbManager = this.getDbManager();
                if (dbManager != null)
                    dbManager.saveHighlight(getUserId(), highlight);
            }

            EventsManager.getEventBus().post(new AnalyticsEventUserInput(highlight.getId(), AnalyticsEventUserInput.Type.highlight, AnalyticsEventUserInput.Action.update));
            SynchronizationManager.synchronize();
        }
    }

    /**
     * Public entry for repainting, for example after data changes. A null page is ignored.
     */
    public void update(GtWebView webView) {
        if (webView != null){
            applyHighlights(webView);
        }
    }

    /**
     * The page must be a GtWebView because of the cast. The method returns without painting when
     * there is no project id or no loaded content, then draws every stored highlight and note for
     * this user, project and content path.
     */
    private void applyHighlights(WebView webView) {
        String projectId = ReaderEngine.getInstance().getProjectId();
        if (projectId == null)
            return;

        String userId = getUserId();
        GtWebView theWebView = (GtWebView)webView;

        if (theWebView.getContent() == null)
            return;

        String contentPath = theWebView.getContent().getPath();

        ArrayList<Highlight> highlights = loadByUserPageAndContent(userId, projectId, contentPath);
        ArrayList<Note> notes = NoteManager.getInstance().loadByUserPageAndContent(userId, projectId, contentPath);

        // replace the stored copy of the user input being edited with the current one
        if (NoteUIManager.getInstance().getCurrentUserInput() != null){
            UserInput input = NoteUIManager.getInstance().getCurrentUserInput();
            if (input.getType().equals(NoteManager.getInstance().getType())){
                for (Note note : notes) {
                    if (note.getId().equals(input.getId())) {
                        notes.remove(note);
                        notes.add((Note)input);
                        // The break is required because the list was just modified; continuing the
                        // for-each loop would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
            else if (input.getType().equals(HighlightManager.getInstance().getType())){
                if (!input.getId().equals(HighlightManager.TEMP_HIGHLIGH_ID)) {
                    for (Highlight highlight : highlights) {
                        // When no stored highlight matches, the edited input is not added. Only
                        // the temporary one is appended below.
                        if (highlight.getId().equals(input.getId())) {
                            highlights.remove(highlight);
                            highlights.add((Highlight)input);
                            break;
                        }
                    }
                }
                else {
                    highlights.add((Highlight)input);
                }
            }
        }

        // The script is skipped entirely when there is nothing to draw.
        if (highlights.size() > 0 || notes.size() > 0) {
            String highlightsBody = RangyUtils.toJsonArray(highlights);
            String notesBody = RangyUtils.toJsonArray(notes);

            // Both highlightMultiple calls are joined into one script. The trailing flag is false
            // for highlights and true for notes.
            String url = JavascriptUtils.getJavascriptMethodCode(false,"GtRangy.highlightMultiple", highlightsBody, false);
            url += JavascriptUtils.getJavascriptMethodCode(false,"GtRangy.highlightMultiple", notesBody, true);

            Log.d("HighlightManager", "loadUrl : " + url);

            webView.evaluateJavascript(JavascriptUtils.getUrlToLoadFromJavascriptCode(url), (result) -> scrollToPendingHighlight(webView, theWebView, result));
        }
    }

    /**
     * The script result is ignored. Once painting finishes, the page scrolls to any highlight it
     * has queued for scrolling.
     */
    private static void scrollToPendingHighlight(WebView webView, GtWebView theWebView, String result) {
        if (webView instanceof GtWebView) {
            Highlight highlight = ((GtWebView) webView).getHighlightToScroll();
            if (highlight != null)
                theWebView.scrollToHighlight(highlight);
        }
    }

    @Override
    public String getType() { return "highlight"; }

    @Override
    public ArrayList<Highlight> loadByUser(String userId) {
        IDatabaseUserInputs dbManager = getDbManager();
        return dbManager != null ? dbManager.getHighlightsByUser(userId) : new ArrayList<>();
    }

    @Override
    public ArrayList<Highlight> loadByUserAndBook(String userId, String sharingId) {
        IDatabaseUserInputs dbManager = getDbManager();
        return dbManager != null ? dbManager.getHighlightsByUserAndBook(userId, sharingId) : new ArrayList<>();
    }

    @Override
    public ArrayList<Highlight> loadByUserPageAndContent(String userId, String bookId, String contentPath) {
        IDatabaseUserInputs dbManager = getDbManager();
        return dbManager != null ? dbManager.getHighlightsByUserPageAndContent(userId, bookId, contentPath) : new ArrayList<>();
    }

    @Override
    public void removeByUserAndBook(String userId, String sharingId) {
        IDatabaseUserInputs dbManager = getDbManager();
        if (dbManager != null)
            dbManager.removeHighlightsByUserAndBook(userId, sharingId);
    }

    @Override
    public void save(String userId, Highlight highlight) {
        IDatabaseUserInputs dbManager = getDbManager();
        if (dbManager != null)
            dbManager.saveHighlight(userId, highlight);
    }

    @Override
    public void save(String userId, ArrayList<Highlight> e) {
        IDatabaseUserInputs dbManager = getDbManager();
        if (dbManager != null)
            dbManager.saveHighlights(userId, e);
    }

    @Override
    public Highlight loadByUserAndId(String userId, String id) {
        IDatabaseUserInputs dbManager = getDbManager();
        return dbManager != null ? dbManager.getHighlightByUserAndId(userId, id) : null;
    }

    public Highlight loadById(String id) {
        return loadByUserAndId(getUserId(), id);
    }

    @Override
    public void clear() {
        IDatabaseUserInputs dbManager = getDbManager();
        if (dbManager != null)
            dbManager.deleteAllHighlights();
    }

    /**
     * Counts only highlights whose sharing id resolves to a book known to ContentManager. For
     * example, three stored highlights with one book missing gives 2.
     */
    @Override
    public long countByUser(String userId) {
        int count = 0;
        ArrayList<Highlight> highlights = loadByUser(userId);

        for (Highlight highlight : highlights) {

            if (ContentManager.getInstance().getBookForSharingId(highlight.getSharingId()) != null)
                ++count;
        }

        return count;
    }

    @Override
    public ArrayList<Highlight> loadByUserAndToSync(String userId) {
        IDatabaseUserInputs databaseManager = getDbManager();
        return databaseManager != null ? databaseManager.getHighlightsByUserAndToSync(userId) : new ArrayList<>();
    }

    /**
     * Callback for addTempHighlight, called once the page script returns.
     */
    public interface HighlightCreationListener {
        void onSuccess();
        void onError();
    }
}
