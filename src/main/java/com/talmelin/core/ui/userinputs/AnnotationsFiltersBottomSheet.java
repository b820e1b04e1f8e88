/*
 * Bottom sheet for filtering annotations by type (highlights, notes) and by five highlight colors.
 * The color rows take their color and name from the shared filter in AnnotationsFiltersManager,
 * and every checkbox starts from that filter's state. Nothing changes until Apply is pressed,
 * which builds a new filter from the checkboxes, saves it and posts an update event; Clear only
 * unchecks the boxes. When the dialog is shown the sheet opens fully expanded.
 */
package com.talmelin.core.ui.userinputs;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talmelin.core.R;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.utils.ColorUtils;

import java.util.ArrayList;

public class AnnotationsFiltersBottomSheet extends BottomSheetDialogFragment
{
    public static final String TAG = "AnnotationsFiltersBottomSheet";
    private CheckBox highlightsCheckBox;
    private CheckBox notesCheckBox;
    /**
     * Indexed by color position 0 to 4, in the same order as the colors list of
     * AnnotationsFiltersManager.Filter; the clicked views' tags and buildAndSaveFilter both depend
     * on that order.
     */
    private ArrayList<CheckBox> colorCheckBoxes = new ArrayList<>();
    private Button clearButton;
    private Button applyButton;
    private ColorStateList tintList;
    private View.OnClickListener colorClickListener = v -> onColorClicked(v);

    /**
     * Makes the peek height equal to the full sheet height and expands it, so the sheet opens at
     * full size and not half-collapsed.
     */
    private static void expandSheet(DialogInterface dialog)
    {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog)dialog;
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setPeekHeight(bottomSheet.getHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public static AnnotationsFiltersBottomSheet newInstance()
    {
        return new AnnotationsFiltersBottomSheet();
    }

    private void onColorClicked(View v)
    {
        // The tag is the row position given to setupColorRow, so clicking a swatch or a color name
        // toggles that row's checkbox.
        int position = (int)v.getTag();
        colorCheckBoxes.get(position).setChecked(!colorCheckBoxes.get(position).isChecked());
    }

    private void onClearClicked(View v)
    {
        // Only the checkboxes change; the saved filter stays as it is until Apply is pressed.
        this.uncheckAll();
    }

    private void onApplyClicked(View v)
    {
        buildAndSaveFilter();
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.bottom_sheet_annotations_filters, container, false);

        int primaryColorValue = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();

        // ColorStateList uses the first state set that matches, so unchecked boxes get the fixed
        // first color and checked boxes get the theme's primary color.
        tintList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                },
                new int[]{
                        0x75000000,
                        primaryColorValue
                }
        );

        highlightsCheckBox = view.findViewById(R.id.cbHighlights);
        highlightsCheckBox.setButtonTintList(tintList);
        notesCheckBox = view.findViewById(R.id.cbNotes);
        notesCheckBox.setButtonTintList(tintList);
        // Must run after tintList exists and in positions 0 to 4, because each call appends its
        // checkbox to colorCheckBoxes and that index has to equal the position.
        setupColorRow(view.findViewById(R.id.yellow), 0);
        setupColorRow(view.findViewById(R.id.green), 1);
        setupColorRow(view.findViewById(R.id.blue), 2);
        setupColorRow(view.findViewById(R.id.pink), 3);
        setupColorRow(view.findViewById(R.id.purple), 4);

        clearButton = view.findViewById(R.id.clearFilters);
        clearButton.setOnClickListener(v -> onClearClicked(v));
        applyButton = view.findViewById(R.id.applyFilters);
        applyButton.setOnClickListener(v -> onApplyClicked(v));

        int foregroundColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
        clearButton.setTextColor(foregroundColor);
        applyButton.setBackgroundTintList(ColorUtils.getColorStateList(getContext(), foregroundColor));
        applyButton.setTextColor(Color.WHITE);

        // Only runs after every row exists, because it indexes colorCheckBoxes by color position.
        this.restoreFilterState();

        LocalizationManager.getInstance().localizeView(view);

        // The show listener is needed because the sheet's height is only known once the dialog is
        // laid out.
        getDialog().setOnShowListener(dialog -> expandSheet(dialog));

        return view;
    }

    private void uncheckAll()
    {
        highlightsCheckBox.setChecked(false);
        notesCheckBox.setChecked(false);
        for (CheckBox cb : colorCheckBoxes)
        {
            cb.setChecked(false);
        }
    }

    private void restoreFilterState()
    {
        AnnotationsFiltersManager.Filter filter = AnnotationsFiltersManager.getCurrentFilter();
        highlightsCheckBox.setChecked(filter.hasHighlights());
        notesCheckBox.setChecked(filter.hasNotes());
        // Each checkbox is set by looking up the filter's color value with hasColorEnabled, not by
        // reading the flag at the same index.
        for (int i = 0; i < filter.getColors().size(); ++i)
        {
            colorCheckBoxes.get(i).setChecked(filter.hasColorEnabled(filter.getColors().get(i).getColor()));
        }
    }

    private void setupColorRow(View view, int position)
    {
        AnnotationsFiltersManager.Filter filter = AnnotationsFiltersManager.getCurrentFilter();

        CheckBox checkBox = view.findViewById(R.id.cb);
        colorCheckBoxes.add(checkBox);
        checkBox.setButtonTintList(tintList);

        ImageView imageView = view.findViewById(R.id.color);
        // mutate gives this view its own drawable, so tinting it does not also tint other views
        // that share the same drawable resource.
        Drawable mutableIcon = imageView.getDrawable().mutate();
        int color = filter.getColors().get(position).getColor();
        mutableIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        imageView.setTag(position);
        imageView.setOnClickListener(colorClickListener);

        TextView textView = view.findViewById(R.id.name);
        textView.setOnClickListener(colorClickListener);
        textView.setTag(position);
        // The name is a localization key, and it is translated before display.
        String key = filter.getColors().get(position).getName();
        textView.setText(LocalizationManager.getInstance().translateString(key));
    }

    private void buildAndSaveFilter()
    {
        // A new filter with everything off, so only the boxes checked now are enabled; its colors
        // come from HighlightManager in the same order as the rows.
        AnnotationsFiltersManager.Filter filter = new AnnotationsFiltersManager.Filter(false);
        filter.setHighlights(highlightsCheckBox.isChecked());
        filter.setNotes(notesCheckBox.isChecked());
        for (int i = 0; i < colorCheckBoxes.size(); ++i)
        {
            filter.getColors().get(i).setEnabled(colorCheckBoxes.get(i).isChecked());
        }
        // Passing true posts AnnotationsNeedToUpdateEvent, so open annotation lists refresh.
        AnnotationsFiltersManager.saveFilter(filter, true);
    }
}
