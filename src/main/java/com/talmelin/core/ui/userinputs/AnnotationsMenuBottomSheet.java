/*
 * Bottom-sheet menu for one annotation, with add-note, edit-note, open and delete actions.
 * newInstance puts the item in the arguments as a Serializable and attaches the note listener.
 * onCreateView reads the item back, wires and tints the four buttons, hides the ones that do not
 * fit the item's kind and records the annotation id. Note actions go to the listener. Open either
 * starts a reader or returns the item to the calling activity. Delete asks for confirmation, then
 * calls the matching manager and posts update events. On screens wider than 600 dp the sheet is
 * capped at 600 dp, and it opens fully expanded.
 */
package com.talmelin.core.ui.userinputs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talmelin.core.R;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.userinputs.BookmarkManager;
import com.talmelin.core.managers.userinputs.HighlightManager;
import com.talmelin.core.managers.userinputs.NoteManager;
import com.talmelin.core.ui.AskDialog;
import com.talmelin.core.ui.GtAlertDialogs;
import com.talmelin.core.ui.Utils;

public class AnnotationsMenuBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "AnnotationsMenuBottomSheet";

    private TextView addNoteButton;
    private TextView editNoteButton;
    private TextView openButton;
    private TextView deleteButton;

    private UserInputItem item;

    private String annotationId;
    /**
     * Held only in this field, not in the arguments, so it is null in a sheet the system
     * recreates; the note click handlers check for that.
     */
    private NoteListener noteListener;

    // --------------------------------------------------------------------------------------------
    // Callback
    // --------------------------------------------------------------------------------------------

    private void onAddNoteClick(View view) {
        // The sheet closes before the listener runs.
        dismiss();
        if (noteListener != null) {
            noteListener.onAddNote(this.item);
        }
    }
    private void onEditNoteClick(View view) {
        dismiss();
        if (noteListener != null) {
            noteListener.onEditNote(this.item);
        }
    }
    private void onOpenClick(View view) {

        // Only a bookmark or an item with content can be opened. Anything else shows an access
        // alert and leaves the sheet open.
        if (item.getBookmark() != null || item.getContent() != null) {
            dismiss();
            // With no book or assignment loaded in the reader, a reader is opened for the item.
            // Otherwise the item goes into the result Intent under result_object with RESULT_OK,
            // and this activity finishes, handing the item back to its caller.
            if (ReaderEngine.getInstance().getBook() == null && ReaderEngine.getInstance().getAssignment() == null) {
                UserInputsUtils.openBookWithUserInput(getActivity(), item);
            } else {

                Intent intent = new Intent();
                intent.putExtra("result_object", this.item);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else {
            GtAlertDialogs.alertAccessAnnotation(getActivity().getSupportFragmentManager());
        }

    }
    private void onDeleteClick(View view) {
        // Nothing is deleted until the user answers; the dialog calls onDeleteConfirmed with the
        // pressed button.
        AskDialog.confirmDelete(getActivity(), this::onDeleteConfirmed);
    }

    // --------------------------------------------------------------------------------------------
    // LifeCycle
    // --------------------------------------------------------------------------------------------

    public static AnnotationsMenuBottomSheet newInstance(UserInputItem item, NoteListener noteListener) {
        AnnotationsMenuBottomSheet sheet = new AnnotationsMenuBottomSheet();
        sheet.setNoteListener(noteListener);

        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);

        sheet.setArguments(bundle);

        return sheet;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.annotations_item_menu, container, false);

        this.item = (UserInputItem) getArguments().getSerializable("item");

        addNoteButton = layout.findViewById(R.id.add_note);
        editNoteButton = layout.findViewById(R.id.edit_note);
        openButton = layout.findViewById(R.id.open);
        deleteButton = layout.findViewById(R.id.delete);

        // Each button's start icon, index 0 of getCompoundDrawablesRelative, is mutated before
        // tinting so that the shared icon resource keeps its own colours.
        int tintColor = ContextCompat.getColor(getContext(), R.color.LowEmphasis);
        addNoteButton.getCompoundDrawablesRelative()[0].mutate().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        editNoteButton.getCompoundDrawablesRelative()[0].mutate().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        openButton.getCompoundDrawablesRelative()[0].mutate().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        deleteButton.getCompoundDrawablesRelative()[0].mutate().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);

        addNoteButton.setOnClickListener(this::onAddNoteClick);
        editNoteButton.setOnClickListener(this::onEditNoteClick);
        openButton.setOnClickListener(this::onOpenClick);
        deleteButton.setOnClickListener(this::onDeleteClick);

        // The first non-null kind wins: a highlight can gain a note, a note can be edited, and a
        // bookmark offers neither. An item with none of the three keeps all four buttons, and
        // annotationId stays null.
        if (item.getHighlight() != null) {
            annotationId = item.getHighlight().getId();
            editNoteButton.setVisibility(View.GONE);
        } else if (item.getNote() != null) {
            annotationId = item.getNote().getId();
            addNoteButton.setVisibility(View.GONE);
        } else if (item.getBookmark() != null) {
            annotationId = item.getBookmark().getId();
            editNoteButton.setVisibility(View.GONE);
            addNoteButton.setVisibility(View.GONE);
        }

        LocalizationManager.getInstance().localizeView(layout);

        // Set as a show listener because expandSheet reads the sheet's laid-out height, which only
        // exists once the dialog is shown.
        getDialog().setOnShowListener(AnnotationsMenuBottomSheet::expandSheet);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On screens wider than 600 dp the dialog window is narrowed to 600 dp and kept full
        // height. For example, a 900 dp wide screen shows a 600 dp wide sheet.
        if (getActivity().getResources().getConfiguration().screenWidthDp > 600) {
            getDialog().getWindow().setLayout(Utils.dpToPx(getContext(), 600), ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    /**
     * Returns the sheet itself so the call can be chained.
     */
    public AnnotationsMenuBottomSheet setNoteListener(final NoteListener noteListener) {
        this.noteListener = noteListener;
        return this;
    }

    // --------------------------------------------------------------------------------------------
    // Delete
    // --------------------------------------------------------------------------------------------

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // Only the positive button deletes anything; any other answer leaves the sheet open.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (item.getHighlight() != null) {
                // Highlights are deleted by the id stored in onCreateView, while notes are passed
                // as the note object.
                HighlightManager.getInstance().deleteHighlight(null, annotationId, true);
            } else if (item.getNote() != null){
                NoteManager.getInstance().deleteNote(null, item.getNote());
            } else if (item.getBookmark() != null) {
                // A bookmark is toggled by its page id rather than deleted by its own id.
                BookmarkManager.getInstance().toggleBookmark(item.getBookmark().getPageId());
            }

            // Both events are posted after the manager call, so subscribers reload from the
            // changed data; the true flag asks them to reload annotations.
            EventsManager.getEventBus().post(new AnnotationsNeedToUpdateEvent(true));
            EventsManager.getEventBus().post(new AnnotationUpdateEvent());
            dismiss();
        }
    }
    private static void expandSheet(DialogInterface dialog) {
        BottomSheetDialog d = (BottomSheetDialog) dialog;
        FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // Setting the peek height to the full sheet height and then the EXPANDED state shows every
        // menu item at once, with no half-open stage.
        behavior.setPeekHeight(bottomSheet.getHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    public interface NoteListener {
        void onAddNote(UserInputItem item);
        void onEditNote(UserInputItem item);
    }
}
