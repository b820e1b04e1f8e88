/*
 * Drives the reader's note-editing panel: open() takes over the current page's web view, locks
 * selection, paging and the sidebar, shows the panel and fills it from the note or highlight that
 * NoteManager and HighlightManager currently hold, while close() gives those controls back.
 * createNote, createNoteFromHighlight and updateNote each record a target and a mode (1, 2 or 3)
 * before opening, and save() later uses that mode to pick which result callback to fire. A
 * keyboard listener shrinks and regrows the panel, and a layout listener on the web view scrolls
 * back to the target whenever the view is resized. init() must run first, because it binds the
 * panel views and color swatches that the other methods use.
 */
package com.talmelin.core.ui.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.talmelin.core.R;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.userinputs.HighlightManager;
import com.talmelin.core.managers.userinputs.NoteManager;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.models.userinputs.UserInput;
import com.talmelin.core.ui.AskDialog;
import com.talmelin.core.ui.widgets.GtUI.GtButton;
import com.talmelin.core.utils.StringUtils;
import com.talmelin.core.utils.keyboard.KeyboardVisibilityEvent;
import com.talmelin.core.utils.keyboard.Unregistrar;

import java.util.ArrayList;

public class NoteUIManager {

    /**
     * Callbacks reported to the owner. save() fires one of the first three according to mode, and
     * cancel and delete report the last two. None of these paths calls close(), so hiding the
     * panel stays with the caller.
     */
    public interface INoteResult {
        void onCreateFromHighlight();
        void onUpdate();
        void onCreate();
        void onDelete();
        void onCancel();
    }

    private static NoteUIManager instance;
    private ReaderActivity activity;

    private View noteView;
    private ImageView locationButton;
    private EditText editText;
    private GtButton cancelButton;
    private GtButton saveButton;
    private ImageView deleteButton;
    /**
     * Palette taken from HighlightManager; position i in this list maps to the swatch view with id
     * color_(i+1) in the picker layout.
     */
    private ArrayList<Integer> colors;

    /**
     * Swatch currently drawn as selected; null until the first setCurrentColor call, whose
     * deselect step then skips the null value.
     */
    private Integer currentColor = null;

    private boolean open;
    /**
     * 1 = new note, 2 = note created from a highlight, 3 = editing an existing note; prepareView
     * uses it to choose between the keyboard and a delayed scroll, and save() uses it to choose
     * the callback.
     */
    private int mode;

    private INoteResult resultListener;

    private Note note;
    /**
     * Text and color the panel opened with. updateSaveButtonVisibility compares the live values
     * against these, and cancel() repaints the highlight with originalColor.
     */
    private String originalText;
    private int originalColor;

    /**
     * Handle of the active keyboard listener, kept so that a second registration first removes the
     * earlier one.
     */
    private Unregistrar keyboardUnregistrar;

    private LinearLayout colorPicker;

    /**
     * Page web view the panel was last opened on; the layout listener is attached to it and moved
     * whenever open() switches pages.
     */
    private GtWebView webView;

    private UserInput userInput;
    
    private int subPage;

    /**
     * Undoes any color previewed through swatch clicks by repainting the current highlight with
     * originalColor, then drops the user input, hides the keyboard and reports onCancel.
     */
    public void cancel() {

        if (HighlightManager.getInstance().getCurrentHighlight() != null)
            HighlightManager.getInstance().setHighlightColor(webView, HighlightManager.getInstance().getCurrentHighlight().getId(), originalColor, false);

        this.userInput = null;
        hideKeyboard();
        if (resultListener != null) {
            resultListener.onCancel();
        }
    }

    /**
     * Reverses each setting made in open(). open is cleared first, so the layout listener detaches
     * itself on its next callback.
     */
    public void close() {
        open = false;
        noteView.setVisibility(View.GONE);
        activity.showTopBar();
        NavigationHelpers.getInstance().enableHelpers();
        activity.getReaderNavigation().getCurrentWebView().lockSelection(false);
        activity.enableSidebar(true);
        activity.getReaderNavigation().setPagingEnabled(true);
        ReaderEngine.getInstance().enableOverrideUrlLoading(true);
    }

    /**
     * Each entry point stores the target user input and mode before open(), because prepareView
     * and save read them.
     */
    public void createNote() {
        userInput = HighlightManager.getInstance().getCurrentHighlight();
        mode = 1;
        open();
    }

    public void createNoteFromHighlight() {
        userInput = HighlightManager.getInstance().getCurrentHighlight();
        mode = 2;
        open();
    }

    public ArrayList<Integer> getColors() {
        return colors;
    }
    public Note getCurrentNote() {
        return note;
    }
    public UserInput getCurrentUserInput() {
        return userInput;
    }
    public EditText getEditTextView() {
        return editText;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * A current note takes priority and is scrolled to by its id; otherwise the current
     * highlight's id is used, and with neither nothing moves.
     */
    public void goToTarget() {
        if (NoteManager.getInstance().getCurrentNote() == null) {

            if (HighlightManager.getInstance().getCurrentHighlight() != null ) {

                webView.scrollToHighlight(HighlightManager.getInstance().getCurrentHighlight().getId());
            }
        } else {
            String noteId = NoteManager.getInstance().getCurrentNote().getId();
            webView.scrollToHighlight(noteId);
        }
    }

    /**
     * Must be called before any other method: it binds the panel views, loads the palette and
     * wires the buttons and swatches through setupViews.
     */
    public void init(ReaderActivity activity, View noteView, INoteResult resultListener) {

        this.activity = activity;
        this.noteView = noteView;
        this.resultListener = resultListener;
        colors = HighlightManager.getInstance().getColors();
        this.open = false;

        setupViews();
        LocalizationManager.getInstance().localizeView(noteView);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {

        // Detaches the listener from the previously used web view before switching, so a resize of
        // an old page cannot trigger scrolling.
        if (webView != null) removeLayoutListener();
        webView = activity.getReaderNavigation().getCurrentWebView();
        subPage = webView.getSubPage();
        TTSUiManager.getInstance().ttsClosePlayer(true);
        ReaderEngine.getInstance().enableOverrideUrlLoading(false);
        activity.getSupportActionBar().hide();
        NavigationHelpers.getInstance().disableHelpers();
        activity.enableSidebar(false);
        activity.getReaderNavigation().setPagingEnabled(false);
        activity.getReaderNavigation().getCurrentWebView().lockSelection(true);
        registerKeyboardListener();
        addLayoutListener();
        noteView.setVisibility(View.VISIBLE);
        // open is set before prepareView so the panel already counts as open while it is being
        // filled.
        open = true;

        prepareView();
    }

    /**
     * Example: a portrait screen 480 dp wide counts as wide (more than 450), so the swatches align
     * right; a 400 dp portrait screen aligns them left.
     */
    public void orientationChanged() {
        if (this.isOpen()) {
            colorPicker.setGravity(isLandscapeOrWide() ? Gravity.RIGHT : Gravity.LEFT);
        }
    }

    /**
     * Empty text is stored as an empty string. With no current note a new one is added through
     * NoteManager for webView; otherwise the existing note is changed in place and updated. Mode
     * values outside 1 to 3 fire no callback.
     */
    public void save() {
        Editable text = getEditTextView().getText();

        Note note = getCurrentNote();
        if (note == null) {
            NoteManager.getInstance().addNote(webView, text.length() > 0 ? text.toString() : "");
        } else {
            note.setText(text.length() > 0 ? text.toString() : "");
            NoteManager.getInstance().updateNote(note);
        }

        hideKeyboard();
        if (resultListener != null) {
            switch (mode) {
                case 1:
                    resultListener.onCreate();
                    break;
                case 2:
                    resultListener.onCreateFromHighlight();
                    break;
                case 3:
                    resultListener.onUpdate();
                    break;
            }
        }
    }

    /**
     * Redraws the old swatch as unselected before drawing the new one as selected, so at most one
     * swatch shows the selected drawable.
     */
    public void setCurrentColor(Integer currentColor) {

        updateColorSelection(this.currentColor, false);
        this.currentColor = currentColor;
        updateColorSelection(currentColor, true);

    }

    /**
     * The color comes from NoteManager's current note if there is one, else from the current
     * highlight, which must then be non-null. Both originals are set before setText, because the
     * text watcher fired by setText compares against them.
     */
    public void setCurrentNote(Note note) {

        this.note = note;
        if (note == null) {

            originalText = "";
            deleteButton.setVisibility(View.GONE);
        }
        else {

            originalText = note.getText();
            deleteButton.setVisibility(View.VISIBLE);
        }
        if (NoteManager.getInstance().getCurrentNote() != null) {

             originalColor = NoteManager.getInstance().getCurrentNote().getColor();
        } else {

            originalColor = HighlightManager.getInstance().getCurrentHighlight().getColor();
        }

        setCurrentColor(originalColor);

        getEditTextView().setText(originalText);
    }

    public void updateNote() {

        userInput = NoteManager.getInstance().getCurrentNote();
        mode = 3;
        open();
    }

    // Layout Listener

    private final View.OnLayoutChangeListener layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        // Example: width 1080 unchanged but height going from 1800 to 1100 (keyboard shown) is a
        // size change, so the content is refreshed and then goToTarget runs; a move with equal
        // sizes is ignored.
        boolean sizeChanged = (right - left) != (oldRight - oldLeft) || (bottom - top) != (oldBottom - oldTop);

        if (sizeChanged) {
            webView.updateContent(this::onContentChanged);
        }

        // The listener detaches itself once the panel is closed, so it does not outlive the
        // editing session.
        if (!isOpen()) {
            removeLayoutListener();
        }
    };

    private void registerKeyboardListener() {
        unregisterKeyboardListener();
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(activity, isOpen -> onKeyboardVisibilityChanged(isOpen));
    }
    private void unregisterKeyboardListener() {
        if (keyboardUnregistrar != null) keyboardUnregistrar.unregister();
        keyboardUnregistrar = null;
    }

    private void addLayoutListener() {

        webView.addOnLayoutChangeListener(layoutChangeListener);
    }
    private void removeLayoutListener() {
        webView.removeOnLayoutChangeListener(layoutChangeListener);
    }

    private void onContentChanged() {
        goToTarget();
    }

    private void onContentRestored() {
        goToTarget();
    }


    private boolean isLandscapeOrWide() {
        Configuration config = activity.getResources().getConfiguration();
        return ((config.orientation == Configuration.ORIENTATION_LANDSCAPE) || config.screenWidthDp > 450);
    }

    private void onCancelClick(View view) {
        cancel();
    }

    /**
     * Only the positive button of the confirmation dialog deletes; any other choice leaves the
     * note and the panel unchanged.
     */
    private void onDeleteClick(View view) {
        AskDialog.confirmDelete(activity, (dialog, which) -> {

            if (which == DialogInterface.BUTTON_POSITIVE) {

                NoteManager.getInstance().deleteNote(webView, getCurrentNote());
                userInput = null;
                view.clearFocus();
                hideKeyboard();
                if (resultListener != null) {
                    resultListener.onDelete();
                }
            }
        });
    }

    private void onSaveClick(View view) {
        view.clearFocus();
        userInput = null;
        save();
    }

    private void onLocationClick(View view) {
        view.clearFocus();
        goToTarget();
    }

    /**
     * Runs from the 400 ms delayed post that prepareView makes in mode 3.
     */
    private void scrollToTargetDelayed() {
        goToTarget();
    }

    /**
     * Created on the first call and shared afterwards, so fields from one session remain until the
     * next session overwrites them.
     */
    public static NoteUIManager getInstance() {
        if (instance == null)
            instance = new NoteUIManager();

        return instance;
    }

    // Private methods

    private void onKeyboardVisibilityChanged(boolean visible) {

        // A shown keyboard shrinks the panel to note_ui_min. A hidden keyboard restores
        // note_ui_max, refreshes the content and scrolls back to the target, then unregisters, so
        // only the first hide after open() is handled.
        if (visible) {
            collapseNoteView();
        }
        else {
            expandNoteView();

            webView.updateContent(this::onContentRestored);
            unregisterKeyboardListener();
       }
    }

    /**
     * Example: with colors [red, green, blue] and color green, i is 1, so the view with id color_2
     * is returned. A color that is not in the palette gives null.
     */
    private ImageView findColorView(Integer color) {

        int i = 0;
        for (Integer c: getColors()) {

            if (c.equals(color)) {
                int id = activity.getResources().getIdentifier("color_" + (i + 1), "id", activity.getPackageName());
                return colorPicker.findViewById(id);
            }
            i++;
        }

        return null;
    }
    private void updateColorSelection(Integer color, boolean selected) {

        // Null means there is nothing to redraw, as on the first setCurrentColor call.
        if (color == null)
            return;

        ImageView colorView = findColorView(color);
        if (colorView != null) {
            colorView.setImageResource(selected ? R.drawable.ic_color_item_selected : R.drawable.ic_color_item);
            // mutate() gives this view its own drawable, so the filter does not spread to other
            // views that use the same resource.
            colorView.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }

    }

    private void expandNoteView() {

        setViewHeight(activity.getResources().getDimensionPixelSize(R.dimen.note_ui_max));
    }

    private void collapseNoteView() {

        setViewHeight(activity.getResources().getDimensionPixelSize(R.dimen.note_ui_min));
    }

    /**
     * Writes the height back through setLayoutParams so the panel is laid out again at the new
     * size.
     */
    private void setViewHeight(int height) {

        ViewGroup.LayoutParams layoutParams = noteView.getLayoutParams();
        layoutParams.height = height;
        noteView.setLayoutParams(layoutParams);
    }

    private void setupViews() {
        cancelButton = noteView.findViewById(R.id.cancel);
        saveButton = noteView.findViewById(R.id.save);
        locationButton = noteView.findViewById(R.id.location);
        deleteButton = noteView.findViewById(R.id.delete);
        editText = noteView.findViewById(R.id.note_text);
        colorPicker = noteView.findViewById(R.id.color_picker);

        cancelButton.setText(StringUtils.getString("GT_NOTE_CANCEL"));
        saveButton.setText(StringUtils.getString("GT_NOTE_SAVE"));
        editText.setHint(StringUtils.getString("GT_NOTE_TEXT_DEFAULT"));

        // Only afterTextChanged does anything here: it re-evaluates Save after every edit,
        // including the setText in setCurrentNote.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateSaveButtonVisibility();
            }
        });

        cancelButton.setOnClickListener(this::onCancelClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        saveButton.setOnClickListener(this::onSaveClick);
        locationButton.setOnClickListener(this::onLocationClick);

        // mutate() keeps the tint on these two icons from reaching other uses of the same
        // drawables.
        deleteButton.getDrawable().mutate().setTint(ContextCompat.getColor(activity, R.color.LowEmphasis));
        locationButton.getDrawable().mutate().setTint(ContextCompat.getColor(activity, R.color.LowEmphasis));

        setupColorPicker();
    }

    /**
     * Each swatch's tag holds its color int, which onColorClick reads back. The layout needs a
     * color_N view for every palette entry, counting from 1.
     */
    private void setupColorPicker() {
        int i = 1;
        for (Integer color : getColors()) {
            int id = activity.getResources().getIdentifier("color_" + i, "id", activity.getPackageName());
            ImageView colorView = colorPicker.findViewById(id);
            colorView.setImageResource(R.drawable.ic_color_item);
            colorView.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(color.intValue(), PorterDuff.Mode.SRC_ATOP));
            colorView.setTag(color);
            colorView.setOnClickListener(this::onColorClick);
            i++;
        }
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void updateSaveButtonVisibility() {
        // Save is hidden when both the text and the color equal the originals, or when the text is
        // empty. Example: an opened note with text "abc" where only the color changes shows Save;
        // clearing the text hides it again.
        saveButton.setVisibility((originalColor == currentColor && originalText.equals(editText.getText().toString())) || editText.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Previews the chosen color on the highlight right away, which cancel() can revert, then moves
     * the selection and refreshes Save.
     */
    private void onColorClick(View view) {

        int id = (Integer) view.getTag();
        if (HighlightManager.getInstance().getCurrentHighlight() != null)
            HighlightManager.getInstance().setHighlightColor(webView, HighlightManager.getInstance().getCurrentHighlight().getId(), id, false);

        setCurrentColor(id);
        updateSaveButtonVisibility();
    }

    /**
     * Opens at full height and loads the current note. A new note (mode 1 or 2) gets the keyboard
     * at once; editing (mode 3) skips the keyboard and scrolls to the note after 400 ms instead.
     */
    private void prepareView() {

        expandNoteView();
        setCurrentNote(NoteManager.getInstance().getCurrentNote());

        editText.requestFocus();

        if (mode != 3)
            showKeyboard();
        else {
            Handler handler = new Handler();
            handler.postDelayed(() -> scrollToTargetDelayed(), 400);
        }

        updateSaveButtonVisibility();
    }

}
