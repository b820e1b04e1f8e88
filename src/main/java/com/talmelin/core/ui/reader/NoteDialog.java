/*
 * Dialog that creates, edits or deletes the reader's current note and recolors the related
 * highlight. onCreateDialog inflates the layout, loads the highlight palette and the reader's
 * current WebView, binds the views, then puts NoteManager's current note into the editor and picks
 * a background color. Save adds or updates the note through NoteManager. Delete asks for
 * confirmation first. Swatches either recolor the current highlight or set HighlightManager's
 * current color. Each outcome reports a code to the optional listener, and dismissing also ends
 * any active reader action mode.
 */
package com.talmelin.core.ui.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talmelin.core.R;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.ReaderActionModeManager;
import com.talmelin.core.managers.userinputs.HighlightManager;
import com.talmelin.core.managers.userinputs.NoteManager;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.notifications.NotificationsEngine;
import com.talmelin.core.ui.AskDialog;
import com.talmelin.core.utils.ColorUtils;
import com.talmelin.core.utils.ImageUtils;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;

public class NoteDialog extends DialogFragment {
    /**
     * Optional receiver of result codes; when null, outcomes go unreported.
     */
    private INoteDialogResult listener;
    
    private View contentView;
    private TextView titleView;
    private TextView cancelButton;
    private TextView saveButton;
    private ImageView deleteButton;
    private WebView webView;
    private ArrayList<Integer> colors;
    private Note currentNote;
    /**
     * Set once in onCreateDialog and left unchanged by swatch clicks, so cancel re-applies the
     * color the dialog opened with, undoing any swatch recoloring of the highlight.
     */
    private int currentColor;
    private ImageView colorsButton;
    private ImageView sharingButton;
    private EditText noteEditText;
    /**
     * Text loaded into the editor; the empty string when there is no current note.
     */
    private String noteText;
    private LinearLayout colorPicker; 

    public interface INoteDialogResult {
        /**
         * Codes sent: 0 after a confirmed delete, 1 after cancel, 2 after each save.
         */
        void onResult(int result);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // inflate and set the layout for the dialog
        // pass null as the view root if the layout is being inflated
        contentView = inflater.inflate(R.layout.note_popup, null);
        colors = HighlightManager.getInstance().getColors();
        // Requires the host activity to be a ReaderActivity; every add, delete and recolor call
        // later acts on this WebView.
        webView = ((ReaderActivity) getActivity()).getReaderNavigation().getCurrentWebView();
        // Must run after colors is loaded, because bindViews builds the swatches from it, and
        // before setCurrentNote, which uses the views it binds.
        bindViews();
        setCurrentNote(NoteManager.getInstance().getCurrentNote());
        // Example: editing a note keeps that note's color; a new note over a highlight takes the
        // highlight's color; with neither, the first palette entry is used.
        if (NoteManager.getInstance().getCurrentNote() == null) {
            if (HighlightManager.getInstance().getCurrentHighlight() != null) {
                currentColor = HighlightManager.getInstance().getCurrentHighlight().getColor();
            } else {
                currentColor = colors.get(0);
            }
        } else {
            currentColor = NoteManager.getInstance().getCurrentNote().getColor();
        }
        // Only paints the background; the field keeps the chosen value.
        setCurrentColor(currentColor);

        // Localize view
        LocalizationManager.getInstance().localizeView(contentView);

        // Connect the dialog builder to the contentView
        builder.setView(contentView);

        // Build the dialog
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An existing note is saved each time the dialog resumes while NotificationsEngine reports
        // new content.
        if (NotificationsEngine.getInstance().hasNewContent() && getCurrentNote() != null) {
            saveNote();
        }        
    }

    @Override
    public void dismiss() {
        // Action mode is ended only when the reader view is a GtWebView and a mode is active, and
        // before the dialog itself closes.
        if (webView instanceof GtWebView) {
            if (ReaderActionModeManager.getInstance().getActionMode() != null) {
                ReaderActionModeManager.getInstance().finishActionMode();
            }
        }
        super.dismiss();
    }

    public void setCurrentNote(Note note) {
        currentNote = note;
        // A null note means a new note, so there is nothing to delete yet.
        if (note == null) {
            noteText = "";
            deleteButton.setVisibility(View.GONE);
        } else {
            noteText = note.getText();
            deleteButton.setVisibility(View.VISIBLE);
        }
        
        getEditTextView().setText(noteText);
    }

    public void setCurrentColor(int color) {
        contentView.setBackgroundColor(color);
    }

    public void setListener(INoteDialogResult listener) {
        this.listener = listener;
    }

    private void bindViews() {
        titleView = contentView.findViewById(R.id.title);
        cancelButton = contentView.findViewById(R.id.cancel);
        saveButton = contentView.findViewById(R.id.save);
        sharingButton = contentView.findViewById(R.id.sharing);
        colorsButton = contentView.findViewById(R.id.colors);
        deleteButton = contentView.findViewById(R.id.delete);
        noteEditText = contentView.findViewById(R.id.editText);
        colorPicker = contentView.findViewById(R.id.color_picker);

        // Palette stays hidden until the colors button toggles it.
        colorPicker.setVisibility(View.GONE);
        
        titleView.setText(StringUtils.getString("GT_USER_INPUTS_NOTES_TAB_TITLE")); 
        cancelButton.setText(StringUtils.getString("GT_NOTE_CANCEL")); 
        saveButton.setText(StringUtils.getString("GT_NOTE_SAVE")); 

        cancelButton.setOnClickListener(v -> applyColorAndClose(v));

        deleteButton.setOnClickListener(v -> onDeleteClicked(v));

        saveButton.setOnClickListener(v -> onSaveClicked(v));
        
        // mutate gives this button its own drawable state, so the tint does not leak to other
        // users of the same resource.
        Drawable d = colorsButton.getDrawable().mutate();
        ColorUtils.applyFilterColor(d, ContextCompat.getColor(getActivity(), R.color.Color3));
        colorsButton.setOnClickListener(v -> toggleColorPicker(v));

        // Hidden by default; setCurrentNote shows it once a note exists.
        deleteButton.setVisibility(View.GONE);
        Drawable d2 = deleteButton.getDrawable().mutate();
        ColorUtils.applyFilterColor(d2, ContextCompat.getColor(getActivity(), R.color.Color3));

        sharingButton.setVisibility(View.GONE);

        populateColorSwatches();
    }

    public EditText getEditTextView() {
        return noteEditText;
    }

    /**
     * Cancel leaves the note text unsaved, restores the opening color on any current highlight,
     * closes, then reports 1.
     */
    private void applyColorAndClose(View v) {
        if (HighlightManager.getInstance().getCurrentHighlight() != null) {
            HighlightManager.getInstance().setHighlightColor(webView,
                    HighlightManager.getInstance().getCurrentHighlight().getId(),
                    currentColor, true);
        }

        dismiss();

        if (listener != null) {
            listener.onResult(1);
        }
    }

    private void onSaveClicked(View v) {
        saveNote();
        dismiss();
    }

    private void saveNote() {
        String text;
        Editable editable = getEditTextView().getText();
        Note note = getCurrentNote();
        if (note == null) {
            // An empty editor yields the empty string; both branches derive the text the same way.
            text = editable.length() > 0 ? editable.toString() : "";
            // With no current note, NoteManager creates one from this text and the reader WebView.
            NoteManager.getInstance().addNote(webView, text);
        } else {
            text = editable.length() > 0 ? editable.toString() : "";
            note.setText(text);
            // An existing note is changed in place before being handed to updateNote.
            NoteManager.getInstance().updateNote(note);
        }

        // Reports 2 whether the save came from the button or from onResume.
        if (listener != null) {
            listener.onResult(2);
        }        
    }

    private void onDeleteClicked(View v) {
        AskDialog.confirmDelete(getActivity(),
                (dialog, which) -> onDeleteConfirmed(dialog, which));
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // Only the positive button acts; any other choice leaves the note and this dialog
        // untouched.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:   // yes
                // A note is present here because the delete button is only visible after
                // setCurrentNote received a non-null note.
                NoteManager.getInstance().deleteNote(webView, getCurrentNote());
                dismiss();

                if (listener != null) {
                    listener.onResult(0);
                }
                break;
        }
    }

    public Note getCurrentNote() {
        return currentNote;
    }

    private void populateColorSwatches() {
        Context context = getActivity();

        // One swatch per palette entry, in list order.
        for (int color: getColors()) {
            ImageView iv = createColorSwatch(context, color);
            colorPicker.addView(iv);
        }
    }

    private ImageView createColorSwatch(Context context, final int color) {
        ImageView iv = new ImageView(context);
        Drawable d = ImageUtils.createDrawable(context, R.drawable.ic_color_item, color);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);     
        // Equal weights make the swatches share the picker's space evenly.
        lp.weight = 1;

        iv.setImageDrawable(d);
        iv.setLayoutParams(lp);
        // The view id carries the swatch color
        iv.setId(color);

        // The handler reads the color back from the view id rather than capturing it.
        iv.setOnClickListener(v -> onColorSwatchClicked(v));

        return iv;
    }

    private void onColorSwatchClicked(View v) {
        int color = v.getId();

        // Without a highlight, the color is stored as HighlightManager's current color for later
        // use; with one, that highlight is recolored in the WebView at once.
        if (HighlightManager.getInstance().getCurrentHighlight() == null) {
            HighlightManager.getInstance().setCurrentColor(color);
        } else {
            HighlightManager.getInstance().setHighlightColor(webView,
                    HighlightManager.getInstance().getCurrentHighlight().getId(),
                    color, true);
        }

        // The background follows the swatch while currentColor stays as it was.
        setCurrentColor(color);
    }

    private void toggleColorPicker(View v) {
        if (colorPicker.getVisibility() == View.GONE) {
            colorPicker.setVisibility(View.VISIBLE);
        } else {
            colorPicker.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the palette list itself, the same one the swatches were built from.
     */
    public ArrayList<Integer> getColors() {
        return colors;
    }
}
