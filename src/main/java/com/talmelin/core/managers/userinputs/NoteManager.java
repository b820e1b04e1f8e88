/*
 * Shared singleton that stores notes and creates them from the reader page, alongside
 * HighlightManager. A note is made in one of two ways. If HighlightManager has a current
 * highlight, that highlight is converted into a note at once in storage and on the page. Otherwise
 * a fresh note is drawn on the current selection, and it is only saved when the GtRangy script
 * returns its serialized range. Finishing a page also opens a note queued on the GtWebView.
 * Storage calls are skipped when the database manager is null.
 */
package com.talmelin.core.managers.userinputs;

import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.talmelin.core.analytics.events.AnalyticsEventUserInput;
import com.talmelin.core.database.core.IDatabaseUserInputs;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.SynchronizationManager;
import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.models.userinputs.RangySerializedData;
import com.talmelin.core.ui.reader.GtWebView;
import com.talmelin.core.utils.JavascriptUtils;
import com.talmelin.core.utils.RangyUtils;

import java.util.ArrayList;

public class NoteManager extends UserInputManager<Note>
{
    private static final NoteManager instance = new NoteManager();
    /**
     * Only read and written through getCurrentNote and setCurrentNote.
     */
    private Note currentNote;

    public static NoteManager getInstance() {
        return instance;
    }

    /**
     * Opens the note queued on the GtWebView once Rangy is ready, then clears the queue so it
     * opens only once.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {

        if (!(webView instanceof GtWebView)) {
            return;
        }

        GtWebView theWebView = (GtWebView)webView;

        if (!theWebView.isRangyInitialized())
            return;

        if (theWebView.getNoteToOpen() != null) {
            theWebView.openNote(theWebView.getNoteToOpen(), theWebView.getHighlightNoteToOpen());
            theWebView.setNoteToOpen(null, null);
        }
    }

    @Override
    public String getType(){
        return "note";
    }

    @Override
    public ArrayList<Note> loadByUser(String userId) {
        return getDbManager() != null ? getDbManager().getNotesByUser(userId) : new ArrayList<>();
    }

    @Override
    public ArrayList<Note> loadByUserAndBook(String userId, String sharingId) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getNotesByUserAndBook(userId, sharingId) : new ArrayList<>();
    }

    @Override
    public ArrayList<Note> loadByUserPageAndContent(String userId, String bookId, String contentPath) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getNotesByUserPageAndContent(userId, bookId, contentPath) : new ArrayList<>();
    }

    @Override
    public void removeByUserAndBook(String userId, String sharingId) {
        IDatabaseUserInputs db = getDbManager();
        if (db != null)
            db.removeNotesByUserAndBook(userId, sharingId);
    }

    @Override
    public void save(String userId, Note note) {
        IDatabaseUserInputs dbManager = getDbManager();
        if (dbManager != null)
            dbManager.saveNote(userId, note);
    }

    @Override
    public void save(String userId, ArrayList<Note> e) {
        IDatabaseUserInputs dbManager = getDbManager();
        if (dbManager != null)
            dbManager.saveNotes(userId, e);
    }

    @Override
    public Note loadByUserAndId(String userId, String id) {
        IDatabaseUserInputs dbManager = getDbManager();
        return dbManager != null ? dbManager.getNoteByUserAndId(userId, id) : null;
    }

    public Note loadById(String id) {
        return loadByUserAndId(getUserId(), id);
    }

    /**
     * Takes the given id and links the note back to its source highlight through highlightId.
     */
    private Note buildNote(String id, Highlight highlight, String text) {
        Note note = new Note(id, highlight);

        note.setText(text);
        note.setHighlightId(highlight.getId());

        return note;
    }

    @Override
    public void clear() {
        IDatabaseUserInputs db = getDbManager();
        if (db != null)
            db.deleteAllNotes();
    }

    /**
     * Counts only notes whose sharing id resolves to a book known to ContentManager. Notes of
     * removed books are skipped.
     */
    @Override
    public long countByUser(String userId) {
        int count = 0;
        ArrayList<Note> notes = loadByUser(userId);

        for (Note note : notes) {

            if (ContentManager.getInstance().getBookForSharingId(note.getSharingId()) != null)
                ++count;
        }

        return count;
    }

    @Override
    public ArrayList<Note> loadByUserAndToSync(String userId) {
        IDatabaseUserInputs dbManager = getDbManager();
        return dbManager != null ? dbManager.getNotesByUserAndToSync(userId) : new ArrayList<>();
    }

    /**
     * Builds an unsaved note from the given values, stamped with ReaderEngine's project id as
     * sharing id and its module version.
     */
    public Note createNote(String selectedText, int color, String content, String pageId, String pageTitle, String serializedData) {
        Note note = new Note();

        note.setSharingId(ReaderEngine.getInstance().getProjectId());
        note.setContentVersion(ReaderEngine.getInstance().getModuleVersion());

        note.setPageId(pageId);
        note.setPageTitle(pageTitle);

        note.setSelectedText(selectedText);
        note.setColor(color);
        note.setText(content);

        note.setSerializedData(serializedData);

        return note;
    }

    public void addNote(WebView webView, String text) {
        addNote(webView, text, null);
    }

    /**
     * Two paths: convert HighlightManager's current highlight synchronously, or create a new note
     * on the selection and save it when the page script answers.
     */
    public void addNote(WebView webView, String text,  String contentVersion) {
        Highlight currentHighlight = HighlightManager.getInstance().getCurrentHighlight();

        if (currentHighlight != null){
            // Runs before generateId, so the database call still uses the original id, such as
            // TEMP_HIGHLIGHT.
            HighlightManager.getInstance().deleteHighlight(currentHighlight.getId(), true);
            // Kept because generateId may replace the id, and the old marks on the page and the
            // delete event still need it.
            String highlightId = currentHighlight.getId();
            if (currentHighlight.getId().equals(HighlightManager.TEMP_HIGHLIGH_ID)) {
                currentHighlight.generateId();
            }

            // For a highlight id abc, the note id becomes abc-fromhighlight.
            Note note = buildNote(currentHighlight.getId() + "-fromhighlight", currentHighlight, text);
            // An explicit contentVersion wins; otherwise the current module version is used.
            note.setContentVersion(contentVersion != null ? contentVersion : ReaderEngine.getInstance().getModuleVersion());

            IDatabaseUserInputs dbManager = getDbManager();
            if (dbManager != null)
                dbManager.saveNote(getUserId(), note);

            // With no page, as when called through addNote(String, String), only storage and
            // events change.
            if (webView != null) {
                RangyUtils.hideHighlight(webView, highlightId);
                RangyUtils.showHighlight(webView, note);
            }

            EventsManager.getEventBus().post(new AnalyticsEventUserInput(highlightId, AnalyticsEventUserInput.Type.highlight, AnalyticsEventUserInput.Action.delete));
            EventsManager.getEventBus().post(new AnalyticsEventUserInput(note.getId(), AnalyticsEventUserInput.Type.note, AnalyticsEventUserInput.Action.createFromHighlight));
            SynchronizationManager.synchronize();
        }
        else {
            // Uses the current highlight color. The selected text and range stay empty until the
            // script result fills them.
            Note note = createNote("",
                    HighlightManager.getInstance().getCurrentColor(),
                    text,
                    ReaderEngine.getInstance().getCurrentPageId(),
                    ReaderEngine.getInstance().getCurrentPageTitle(),
                    "");
            if (contentVersion != null)
                note.setContentVersion(contentVersion);

            ValueCallback<String> callback = new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String data) {
                    Log.d("NoteManager", data);
                    if (!data.equals("null")) {
                        String serializedData = RangyUtils.serializedDataCleaning(data);
                        RangySerializedData rangySerializedData = RangySerializedData.fromJson(serializedData);

                        // The note is taken from the JavascriptUtils registry by this callback and
                        // then unregistered, rather than captured from the outer scope.
                        Note note = (Note)JavascriptUtils.getValueCallbackParams(this);
                        JavascriptUtils.removeValueCallback(this);

                        note.setSerializedData(serializedData);
                        note.setSelectedText(rangySerializedData.text);

                        IDatabaseUserInputs dbManager = getDbManager();
                        if (dbManager != null)
                            dbManager.saveNote(getUserId(), note);

                        EventsManager.getEventBus().post(new AnalyticsEventUserInput(note.getId(), AnalyticsEventUserInput.Type.note, AnalyticsEventUserInput.Action.create));
                        SynchronizationManager.synchronize();

                        ((GtWebView)webView).scrollToHighlight(note.getId());
                    }
                }
            };

            // Registered before showNote so the callback can find its note when the result
            // arrives.
            JavascriptUtils.addValueCallback(callback, note);

            // On this path webView must be a non-null GtWebView, because the callback casts it to
            // scroll to the new note.
            RangyUtils.showNote(webView, note, callback);

        }
    }

    /**
     * Without a page, only the current-highlight conversion can change anything, and only in
     * storage.
     */
    public void addNote(String contentVersion, String text) {
        addNote(null, text, contentVersion);
    }

    public Note getCurrentNote() {
        return currentNote;
    }

    public void setCurrentNote(Note note) {
        this.currentNote = note;
    }

    /**
     * Stamps the user date and calls update before saving, then posts an update event and
     * synchronizes.
     */
    public void updateNote(Note note){
        note.setUserDate(System.currentTimeMillis());
        note.update();

        IDatabaseUserInputs dbManager = getDbManager();
        if (dbManager != null)
            dbManager.saveNote(getUserId(), note);

        EventsManager.getEventBus().post(new AnalyticsEventUserInput(note.getId(), AnalyticsEventUserInput.Type.note, AnalyticsEventUserInput.Action.update));
        SynchronizationManager.synchronize();
    }

    /**
     * Hides the note's marks when a page is given, calls update, deletes the note by id, then
     * posts a delete event and synchronizes.
     */
    public void deleteNote(WebView webView, Note note) {

        if (webView != null) {
            RangyUtils.hideHighlight(webView, note.getId());
        }

        IDatabaseUserInputs dbManager = getDbManager();
        note.update();

        if (dbManager != null)
            dbManager.deleteNote(getUserId(), note.getId());

        EventsManager.getEventBus().post(new AnalyticsEventUserInput(note.getId(), AnalyticsEventUserInput.Type.note, AnalyticsEventUserInput.Action.delete));
        SynchronizationManager.synchronize();
    }

    /**
     * Storage only, with no page change, event or synchronization.
     */
    public void deleteNote(Note note) {
        IDatabaseUserInputs dbManager = getDbManager();
        if (dbManager != null)
            dbManager.deleteNote(getUserId(), note.getId());
    }
}
