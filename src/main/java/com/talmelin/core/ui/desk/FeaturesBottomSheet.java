/*
 * Shows a bottom-sheet panel of reader feature switches and two numeric fields that write straight
 * into the internal config held by ConfigManager. Each switch's click listener copies its checked
 * state to one config flag. Each text watcher parses its field on every change into an int
 * setting. onResume pulls the current config back into the views, so the panel shows the latest
 * values each time it returns to the foreground.
 */
package com.talmelin.core.ui.desk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.ui.Utils;

public class FeaturesBottomSheet extends BottomSheetDialogFragment {
    public static final String TAG = "FeaturesBottomSheet";

    private SwitchMaterial floatingToolbarSwitch;
    private SwitchMaterial newReaderBarsSwitch;
    private SwitchMaterial newReaderNavSwitch;
    private SwitchMaterial accessibilityMenuSwitch;
    private SwitchMaterial newTocSwitch;
    private TextView marginsText;
    private TextView pageChangeAreaText;
    private SwitchMaterial onBoardHelperSwitch;
    private SwitchMaterial copyMenuSwitch;
    private SwitchMaterial searchInWebSwitch;

    public static FeaturesBottomSheet newInstance() {
        return  new FeaturesBottomSheet();
    }

    /**
     * Called from the dialog's show listener, once the sheet container exists. Forcing
     * STATE_EXPANDED opens the sheet at full height instead of a partial peek. The container id
     * comes from the Material library's R, which is why this file's own layout ids are written
     * fully qualified.
     */
    private static void expandBottomSheet(DialogInterface dialog) {
        final BottomSheetDialog d = (BottomSheetDialog) dialog;
        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.talmelin.core.R.layout.features_menu, container, false);

        // Set before the dialog is shown, so the sheet expands every time it appears.
        getDialog().setOnShowListener(dialog -> expandBottomSheet(dialog));

        floatingToolbarSwitch = root.findViewById(com.talmelin.core.R.id.floatingtoolbar);
        // Click listeners rather than checked-change listeners are used, so the setChecked calls
        // in updateViewsFromConfig do not write back into the config.
        floatingToolbarSwitch.setOnClickListener(this::onFloatingToolbarClick);

        newReaderBarsSwitch = root.findViewById(com.talmelin.core.R.id.newreaderbars);
        newReaderBarsSwitch.setOnClickListener(this::onNewReaderBarsClick);

        newReaderNavSwitch = root.findViewById(com.talmelin.core.R.id.newreadernav);
        newReaderNavSwitch.setOnClickListener(this::onNewReaderNavClick);

        marginsText = root.findViewById(com.talmelin.core.R.id.margins);
        marginsText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Parsed on every keystroke: "12" sets the padding to 12. Any text that is not a
                // whole int, including an empty field or a number beyond int range such as
                // 99999999999, sets it to 0.
                try {
                    int padding = Integer.parseInt(s.toString());
                    ConfigManager.getInstance().getInternalConfig().readerPadding = padding;
                }
                catch (NumberFormatException e) {
                    ConfigManager.getInstance().getInternalConfig().readerPadding = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pageChangeAreaText = root.findViewById(com.talmelin.core.R.id.page_change_area);
        pageChangeAreaText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same rule as the margins field applies: empty or non-numeric text, or a
                // number beyond int range, stores 0.
                try {
                    int pageChangeAreaSize = Integer.parseInt(s.toString());
                    ConfigManager.getInstance().getInternalConfig().pageChangeAreaSize = pageChangeAreaSize;
                }
                catch (NumberFormatException e) {
                    ConfigManager.getInstance().getInternalConfig().pageChangeAreaSize = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // add accessibility menu features
        accessibilityMenuSwitch = root.findViewById(com.talmelin.core.R.id.accessibility_menu);
        accessibilityMenuSwitch.setOnClickListener(this::onAccessibilityMenuClick);

        newTocSwitch = root.findViewById(com.talmelin.core.R.id.new_toc);
        newTocSwitch.setOnClickListener(this::onNewTocClick);

        onBoardHelperSwitch = root.findViewById(com.talmelin.core.R.id.onboard_helper_reader);
        onBoardHelperSwitch.setOnClickListener(this::onOnBoardHelperClick);

        copyMenuSwitch = root.findViewById(com.talmelin.core.R.id.menuItemCopy);
        copyMenuSwitch.setOnClickListener(this::onCopyMenuClick);

        searchInWebSwitch = root.findViewById(com.talmelin.core.R.id.menuItemSearchInWeb);
        searchInWebSwitch.setOnClickListener(this::onSearchInWebClick);

        return root;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Above 600dp of screen width, the dialog is fixed at 600dp wide and full height; narrower
        // screens keep the default sheet size.
        if(getActivity().getResources().getConfiguration().screenWidthDp > 600) {
            // Limit the dialog width to 600dp on wide screens
            getDialog().getWindow().setLayout(Utils.dpToPx(getContext(),600), ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Refreshing here rather than only at creation picks up config changes made while the
        // sheet was in the background.
        updateViewsFromConfig();
    }

    private void onFloatingToolbarClick(View v) {
        ConfigManager.getInstance().getInternalConfig().enableFloatingMenu = floatingToolbarSwitch.isChecked();
    }

    private void onNewReaderBarsClick(View v) {
        ConfigManager.getInstance().getInternalConfig().enableNewReaderBars = newReaderBarsSwitch.isChecked();
    }

    private void onNewReaderNavClick(View v) {
        ConfigManager.getInstance().getInternalConfig().enableForceTopBarToggable = newReaderNavSwitch.isChecked();
    }

    private void onAccessibilityMenuClick(View v) {
        ConfigManager.getInstance().getInternalConfig().enableAccessibilityMenu = accessibilityMenuSwitch.isChecked();
    }

    private void onNewTocClick(View v) {
        ConfigManager.getInstance().getInternalConfig().enableNewTOC = newTocSwitch.isChecked();
    }

    private void onOnBoardHelperClick(View v) {
        ConfigManager.getInstance().getInternalConfig().onBoardHelperAlwaysVisible = onBoardHelperSwitch.isChecked();
    }

    private void onCopyMenuClick(View v) {
        ConfigManager.getInstance().getInternalConfig().enableFloatingMenuCopy = copyMenuSwitch.isChecked();
    }

    private void onSearchInWebClick(View v) {
        ConfigManager.getInstance().getInternalConfig().enableFloatingMenuSearchInWeb = searchInWebSwitch.isChecked();
    }

    /**
     * Pushes config values into the views. Setting text on the two numeric fields fires their
     * watchers, which parse the number just written and store the same value back.
     */
    private void updateViewsFromConfig() {
        floatingToolbarSwitch.setChecked(ConfigManager.getInstance().getInternalConfig().enableFloatingMenu);
        newReaderBarsSwitch.setChecked(ConfigManager.getInstance().getInternalConfig().enableNewReaderBars);
        newReaderNavSwitch.setChecked(ConfigManager.getInstance().getInternalConfig().enableForceTopBarToggable);
        marginsText.setText(Integer.toString(ConfigManager.getInstance().getInternalConfig().readerPadding));
        pageChangeAreaText.setText(Integer.toString(ConfigManager.getInstance().getInternalConfig().pageChangeAreaSize));
        accessibilityMenuSwitch.setChecked(ConfigManager.getInstance().getInternalConfig().enableAccessibilityMenu);
        newTocSwitch.setChecked(ConfigManager.getInstance().getInternalConfig().enableNewTOC);
        onBoardHelperSwitch.setChecked(ConfigManager.getInstance().getInternalConfig().onBoardHelperAlwaysVisible);
        copyMenuSwitch.setChecked(ConfigManager.getInstance().getInternalConfig().enableFloatingMenuCopy);
        searchInWebSwitch.setChecked(ConfigManager.getInstance().getInternalConfig().enableFloatingMenuSearchInWeb);
    }
}
