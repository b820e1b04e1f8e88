/*
 * Bottom sheet listing the annotation sort methods as radio buttons, with the current method
 * checked. Choosing a different method saves it through AnnotationsSortersManager, which posts an
 * update event, and closes the sheet. The Content option appears only for downloaded books, and
 * the sheet is forced fully expanded when shown.
 */
package com.talmelin.core.ui.userinputs;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talmelin.core.R;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.ui.Utils;
import com.talmelin.core.utils.ImageUtils;

public class AnnotationsSortersBottomSheet extends BottomSheetDialogFragment {
    private RadioGroup sortersGroup;
    private ColorStateList tintList;
    private boolean downloadedBook;
    public static final String ARG_DOWNLOADED_BOOK = "arg_downloaded_book";
    public static final String TAG = "AnnotationsSortersBottomSheet";


    /**
     * Reselecting the method that is already active does nothing and keeps the sheet open. A new
     * method is saved with needsUpdate true, and the sheet closes.
     */
    private void onSortChecked(RadioGroup group, int checkedId) {
        RadioButton checkedRadioButton = group.findViewById(checkedId);
        var sort = (AnnotationsSortersManager.SortMethod) checkedRadioButton.getTag();
        if (sort != AnnotationsSortersManager.getCurrentSort()) {
            AnnotationsSortersManager.saveSort(sort, true);
            dismiss();
        }
    }

    public static AnnotationsSortersBottomSheet newInstance(boolean downloadedBook) {
        AnnotationsSortersBottomSheet annotationsSortersFragment = new AnnotationsSortersBottomSheet();
        Bundle args = new Bundle();
        args.putBoolean(ARG_DOWNLOADED_BOOK, downloadedBook);

        annotationsSortersFragment.setArguments(args);
        return annotationsSortersFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        var view = inflater.inflate(R.layout.bottom_sheet_annotations_sorters, container, false);
        // Missing arguments count as a downloaded book, so every sort method is listed.
        downloadedBook = getArguments() != null ? getArguments().getBoolean(ARG_DOWNLOADED_BOOK) : true;

        // ColorStateList uses the first spec that matches, so unchecked buttons get translucent
        // black and checked ones get the app theme's primary color.
        int[][] states = new int[][] {
            new int[] { -android.R.attr.state_checked}, // unchecked
            new int[] {  android.R.attr.state_checked}  // checked
        };

        int[] colors = new int[] {
                0x75000000,  // translucent black
                ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue()
        };
        tintList = new ColorStateList(states, colors);

        sortersGroup =  view.findViewById(R.id.sortersGroup);
        // Options are added and the current one is checked before the listener is attached, so the
        // initial check does not trigger a save.
        addSortOptions();
        sortersGroup.setOnCheckedChangeListener((radioGroup, id) -> onSortChecked(radioGroup, id));
        LocalizationManager.getInstance().localizeView(view);
        // Expansion runs once the dialog is shown, because it reads the sheet's height.
        getDialog().setOnShowListener( dialog -> {
            expandBottomSheet(dialog);
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        var screenWidthDp = getActivity().getResources().getConfiguration().screenWidthDp;

        if (screenWidthDp > 600){
            int width = Utils.dpToPx(getContext(), 600);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Setting the peek height to the full sheet height and the state to expanded keeps the sheet
     * from opening partly collapsed.
     */
    private static void expandBottomSheet(DialogInterface dialog) {
        FrameLayout bottomSheet =((BottomSheetDialog)dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED); //force fully expanded
    }

    private void addSortOptions() {
        int verticalPadding = ImageUtils.pxFromDp(getContext(), 8);
        int horizontalPadding = ImageUtils.pxFromDp(getContext(), 16);

        // Buttons follow enum declaration order. Each gets a generated id for the radio group and
        // carries its SortMethod as a tag, which onSortChecked reads back.
        for (AnnotationsSortersManager.SortMethod sort : AnnotationsSortersManager.SortMethod.values()) {
            if (downloadedBook || sort != AnnotationsSortersManager.SortMethod.Content) {
                RadioButton radioButton = new RadioButton(getActivity());

                radioButton.setButtonTintList(tintList);
                radioButton.setId(View.generateViewId());
                radioButton.setText(AnnotationsSortersManager.getTranslatedLabel(sort));
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                radioButton.setTag(sort);
                radioButton.setPadding(horizontalPadding, verticalPadding, 0, verticalPadding);
                sortersGroup.addView(radioButton);

                if (sort == AnnotationsSortersManager.getCurrentSort()) {
                    radioButton.setChecked(true);
                }
            }
        }
    }
}
