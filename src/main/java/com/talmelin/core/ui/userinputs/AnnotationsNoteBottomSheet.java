/*
 * Bottom sheet that edits the note attached to one annotation item: it shows the note text and a
 * row of color swatches, and on save it either creates a note from the item's highlight or
 * rewrites the existing note. newInstance packs the item and book version into the arguments.
 * onCreateView unpacks them and loads the palette before setupViews builds the UI. Swatch views
 * are found by their position in that palette, and both the text watcher and the swatch clicks
 * feed the Save button's visibility.
 */
package com.talmelin.core.ui.userinputs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.talmelin.core.R;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.userinputs.HighlightManager;
import com.talmelin.core.managers.userinputs.NoteManager;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.models.userinputs.RangySerializedData;
import com.talmelin.core.ui.Utils;
import com.talmelin.core.ui.widgets.GtUI.GtButton;
import com.talmelin.core.utils.ColorUtils;
import com.talmelin.core.utils.StringUtils;

import java.util.ArrayList;

public class AnnotationsNoteBottomSheet extends BottomSheetDialogFragment {
    public static final String ARG_ITEM = "item";
    public static final String ARG_BOOK_VERSION= "book_version";
    private UserInputItem item;
    private String bookVersion;
    private EditText noteText;
    private LinearLayout colorPicker;
    /**
     * Palette from HighlightManager. The position of each color, counting from 1, picks the
     * color_N view in the layout, so the layout must hold one such view per entry.
     */
    private ArrayList<Integer> colors;
    public static final String TAG = "AnnotationsSortersBottomSheet";
    private GtButton cancelButton;
    private GtButton saveButton;
    /**
     * Text and color shown when the sheet opened. updateSaveButtonVisibility compares against them
     * to hide Save while nothing has changed.
     */
    private String initialText;
    private int initialColor;
    /**
     * Null until setupViews selects the starting color, which lets the first setCurrentColor skip
     * deselecting.
     */
    private Integer selectedColor = null;

    private void onCancelClick(View v) {
        cancel();
    }

    private void onSaveClick(View v) {
        v.clearFocus();
        save();
    }

    private void setupViews(View v){
        cancelButton = v.findViewById(R.id.cancel);
        saveButton = v.findViewById(R.id.save);
        noteText = v.findViewById((R.id.note_text));
        colorPicker = v.findViewById(R.id.color_picker);

        cancelButton.setText(StringUtils.getString("GT_NOTE_CANCEL"));
        saveButton.setText(StringUtils.getString("GT_NOTE_SAVE"));
        noteText.setHint(StringUtils.getString("GT_NOTE_TEXT_DEFAULT"));

        // Fires for typing and also for the setText call further down, so Save visibility is
        // recomputed on every text change.
        noteText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateSaveButtonVisibility();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        cancelButton.setOnClickListener(view -> onCancelClick(view));
        saveButton.setOnClickListener(view -> onSaveClick(view));

        // The starting text is empty when the item has no note. The starting color comes from the
        // note if present, otherwise from the item's highlight, so an item without a note must
        // carry a highlight.
        if (item.getNote() == null){
            initialText = "";
        } else {
            initialText = item.getNote().getText();
        }
        addColorItems();

        int colorItem;
        if (item.getNote() != null) {
            colorItem = item.getNote().getColor();
        }
        else
            colorItem = item.getHighlight().getColor();
        initialColor = colorItem;
        // The color must be selected before setText below, because setText triggers the watcher,
        // which compares selectedColor with initialColor.
        setCurrentColor(colorItem);

        noteText.setText(initialText);
        noteText.requestFocus();
        showKeyboard();
        updateSaveButtonVisibility();
    }

    /**
     * The item is stored as a Serializable argument, so UserInputItem and everything it references
     * must be serializable.
     */
    public static AnnotationsNoteBottomSheet newInstance(UserInputItem item, String bookVersion) {
        AnnotationsNoteBottomSheet noteSheet = new AnnotationsNoteBottomSheet();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        args.putString(ARG_BOOK_VERSION, bookVersion);

        noteSheet.setArguments(args);
        return noteSheet;
    }

    public void cancel(){
        hideKeyboard();
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogThemeNoFloating);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        var view = inflater.inflate(R.layout.bottom_sheet_annotations_note, container, false);

        // Arguments are required, because setupViews reads item, which is only set here.
        if (getArguments() != null) {
            item = (UserInputItem)getArguments().getSerializable(ARG_ITEM);
            bookVersion = getArguments().getString(ARG_BOOK_VERSION);
        }

        colors = HighlightManager.getInstance().getColors();

        setupViews(view);
        LocalizationManager.getInstance().localizeView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On screens wider than 600dp the sheet is capped at 600dp wide and stretched to full
        // height. Narrower screens keep the dialog's default layout.
        var screenWidthDp = getActivity().getResources().getConfiguration().screenWidthDp;

        if (screenWidthDp > 600){
            int width = Utils.dpToPx(getContext(), 600);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Persists the edit, then hides the keyboard, dismisses the sheet and posts
     * AnnotationsNeedToUpdateEvent(true) after the per-branch AnnotationUpdateEvent.
     */
    public void save(){
        var text = noteText.getText();
        var note = item.getNote();
        // With no note yet, the chosen color goes onto the highlight. The highlight is registered
        // as HighlightManager's current highlight before addNote is called, and addNote receives
        // only the book version and the text.
        if (note == null) {
            item.getHighlight().setColor(selectedColor);
            HighlightManager.getInstance().setCurrentHighlight(item.getHighlight());

            NoteManager.getInstance().addNote(bookVersion, text.length() > 0 ? text.toString() : "");
            EventsManager.getEventBus().post(new AnnotationUpdateEvent());
        }
        else {
            item.getNote().setColor(selectedColor);
            item.getNote().setText(text.length() > 0 ? text.toString() : "");
            // The stored selection data is parsed, given the note's selected text and the new
            // color as a hex string, and re-serialized with Gson, so the serialized copy matches
            // the note's color field.
            var rangyData = RangySerializedData.fromJson(item.getNote().getSerializedData());
            rangyData.text = item.getNote().getSelectedText();
            rangyData.color = ColorUtils.toStringHex(selectedColor);
            item.getNote().setSerializedData(new Gson().toJson(rangyData));

            NoteManager.getInstance().updateNote(item.getNote());
            EventsManager.getEventBus().post(new AnnotationUpdateEvent());
        }

        hideKeyboard();
        dismiss();
        EventsManager.getEventBus().post(new AnnotationsNeedToUpdateEvent(true));
    }

    /**
     * Deselects the previous swatch (nothing on the first call, when selectedColor is null), then
     * selects the new one. A color absent from the palette is still stored, but no swatch is
     * marked.
     */
    public void setCurrentColor(Integer color){
        updateColorItem(selectedColor, false);
        selectedColor = color;
        updateColorItem(selectedColor, true);
    }

    private void onColorClick(View v) {
        setCurrentColor((Integer)v.getTag());
        updateSaveButtonVisibility();
    }

    /**
     * Numbering starts at 1 and follows the palette order, matching findColorView. Each drawable
     * is mutated before tinting so the tint does not spread to other views that share the same
     * drawable resource.
     */
    private void addColorItems(){
        int colorItemId = 1;

        for (Integer color : colors) {
            String colorItemIdAsString = "color_" + colorItemId;
            var id = getActivity().getResources().getIdentifier(colorItemIdAsString, "id", getActivity().getPackageName());
            ImageView colorView = colorPicker.findViewById(id);
            colorView.setImageResource(R.drawable.ic_color_item);
            colorView.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            colorView.setTag(color);
            colorView.setOnClickListener(view -> onColorClick(view));
            colorItemId++;
        }
    }

    private void showKeyboard(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void updateColorItem(Integer color, boolean isSelected){
        if (color == null) {
            return;
        }

        var colorItem = findColorView(color);
        if (colorItem != null) {
            if (isSelected) {
                colorItem.setImageResource(R.drawable.ic_color_item_selected);
            }
            else {
                colorItem.setImageResource(R.drawable.ic_color_item);
            }
            colorItem.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Returns the swatch for the first palette entry equal to color, or null if there is none. For
     * example, the third palette color maps to the view id color_3.
     */
    private ImageView findColorView(Integer color) {
        int colorItemId = 1;

        for (Integer c : colors) {
            if (c.equals(color)) {
                String colorItemIdAsString = "color_" + colorItemId;
                var id = getActivity().getResources().getIdentifier(colorItemIdAsString, "id", getActivity().getPackageName());
                ImageView colorView = colorPicker.findViewById(id);

                return colorView;
            }
            colorItemId++;
        }
        return null;
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(noteText.getWindowToken(), 0);
    }

    private void updateSaveButtonVisibility(){
        // int == Integer unboxes selectedColor, so the colors compare by value. Save is hidden
        // when both the text and the color equal their starting values, or when the text is empty.
        // For example, changing only the color of a note that has text shows Save, while clearing
        // the text hides it.
        var isInitial = initialColor == selectedColor && initialText.equals(noteText.getText().toString());

        saveButton.setVisibility(isInitial || noteText.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
