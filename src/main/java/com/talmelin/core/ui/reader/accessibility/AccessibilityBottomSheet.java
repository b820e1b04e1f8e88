/*
 * Shows a bottom sheet of reading accessibility controls (font size and face, contrast, page mode
 * and alternative text) and stores each change in the current book's accessibility settings.
 * onCreateView first works out which controls the book's format allows and loads the stored
 * per-book values from AccessibilityManager. Each setup method then either wires its section or
 * hides it. Change handlers mark the sheet as changed, store the new value through
 * AccessibilityManager and notify the host activity's listener, or the event bus for alt text.
 * onDestroyView synchronizes only when something changed, and onAttach requires the host activity
 * to implement AccessibilityFragmentListener.
 */
package com.talmelin.core.ui.reader.accessibility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talmelin.core.R;
import com.talmelin.core.config.accessibility.ConfigAccessibilityContrast;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.events.AltMediaChangeEvent;
import com.talmelin.core.managers.AccessibilityManager;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.SynchronizationManager;
import com.talmelin.core.models.Accessibility;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.ui.Utils;
import com.talmelin.core.ui.accessibility.AccessibilityFragmentListener;
import com.talmelin.core.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AccessibilityBottomSheet extends BottomSheetDialogFragment {
    public static final String TAG = "AccessibilityBottomSheet";

    private AccessibilityFragmentListener listener;
    private Accessibility bookAccessibility;

    /**
     * Filled by updateFeatureFlags; each flag decides whether its setup method wires its section
     * or hides it.
     */
    private boolean altTextEnabled;
    private boolean fontAccessibilityEnabled;
    private boolean contrastEnabled;

    private String contrastName;

    /**
     * Spinner entries; index 0 stands for the default font and is saved as an empty name.
     */
    private ArrayList<String> fontNames;
    /**
     * The seek bar runs from 0 to fontSizeMax - fontSizeMin, so progress is an offset from
     * fontSizeMin. For example, with min 12 and max 32 the bar's max is 20, and progress 5 means
     * size 17.
     */
    private int fontSizeMin;
    private int fontSizeMax;
    private int fontSizeStep;
    /**
     * Holds the spinner position already applied, so a callback for the same position is ignored.
     */
    private int selectedFontIndex = 0;
    /**
     * 1 means single page and 2 means double page, as set by the two page mode buttons.
     */
    private int pageMode;

    private boolean pageModeEnabled;
    /**
     * Reset in onCreate and onCreateView, set by markChanged, and read in onDestroyView to decide
     * whether to synchronize.
     */
    private boolean settingsChanged;

    private View altTextSection;
    private View fontSection;
    private View pageModeSection;
    private View contrastSection;

    private View mainLayout;
    private SeekBar fontSizeSeekBar;
    private Spinner fontSpinner;
    private Button whiteButton;
    private Button sepiaButton;
    private Button clearButton;
    private Button negativeButton;
    private Button pageModeSimpleButton;

    private Button pageModeDoubleButton;

    /**
     * Uses the same format rules as updateFeatureFlags without touching any instance state. It
     * returns true only for GT books with alt text or font accessibility, or for EPUB3 reflow
     * books with either of those or the contrast config flag. A null book, any other format or any
     * other EPUB3 rendition gives false.
     */
    public static boolean needAccessibility() {
        boolean needAccessibility = false;

        //
        // Accessibility can be limited by format: is a change possible ?
        //
        Book book = ReaderEngine.getInstance().getBook();
        if (book != null) {
            switch (book.getFormat()) {
                case GT:
                    needAccessibility = ReaderEngine.getInstance().hasAltTextAccessibility()
                            || ReaderEngine.getInstance().hasFontAccessibility();
                    break;
                case EPUB3:
                    switch (book.getRendition()) {
                        case REFLOW:
                            needAccessibility = ReaderEngine.getInstance().hasAltTextAccessibility() ||
                                    ReaderEngine.getInstance().hasFontAccessibility() ||
                                    ConfigManager.getInstance().getInternalConfig().enableContrastForEpubReflow;
                            break;
                    }
                    break;
            }
        }

        return needAccessibility;
    }

    public static AccessibilityBottomSheet newInstance() {
        return new AccessibilityBottomSheet();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context leaves listener null, which is why every listener call below is
        // guarded.
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            try {
                this.listener = (AccessibilityFragmentListener) activity;
            } catch (ClassCastException e) {
                // Rethrown with a message naming the activity that lacks the interface.
                throw new ClassCastException(activity + " must implement AccessibilityFragmentListener");
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsChanged = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //
        // Build the menu
        //
        View view = inflater.inflate(R.layout.accessibility_menu, container, false);

        //
        // Auto-expand the bottom sheet
        //
        getDialog().setOnShowListener(dialog -> expandBottomSheet(dialog));

        //
        // Retrieve actual values
        //
        settingsChanged = false;

        // Must run before the setup methods, which read these flags.
        updateFeatureFlags();
        String sharingId = ReaderEngine.getInstance().getSharingId();
        // This per-book object is mutated by every font, contrast and alt text handler and then
        // saved back whole.
        bookAccessibility = AccessibilityManager.getInstance().getBookAccessibility(sharingId);
        fontSizeMin = AccessibilityManager.getInstance().getFontSizeMin();
        fontSizeMax = AccessibilityManager.getInstance().getFontSizeMax();
        fontSizeStep = AccessibilityManager.getInstance().getFontSizeStep();
        contrastName = AccessibilityManager.getInstance().getContrast(bookAccessibility);
        pageMode = AccessibilityManager.getInstance().getCurrentPageMode();

        //
        // Setup UI components
        //
        bindViews(view);

        // mainLayout is only set by bindViews, so the background color can be applied only after
        // that call.
        if (listener != null) {
            mainLayout.setBackgroundColor(listener.getAccessibilityBackgroundColor());
        }

        // These setup methods rely on the flags and values loaded above; each one hides its
        // section when its flag is false.
        setupFontControls(view);
        setupContrastButtons(view);
        setupPageModeButtons(view);
        setupAltTextSwitch(view);

        //
        // Localization
        //
        LocalizationManager.getInstance().localizeView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //
        // Synchronize
        //
        if (isSettingsChanged()) {
            // Runs at most once per destroyed view, and only if some handler called markChanged.
            SynchronizationManager.synchronize();
        }
    }

    private boolean isSettingsChanged() {
        return settingsChanged;
    }

    private void updateFeatureFlags() {
        //
        // Accessibility can be limited by format: is a change possible ?
        //
        Book book = ReaderEngine.getInstance().getBook();

        // All flags are cleared first, so a null book or an unlisted format or rendition leaves
        // every section hidden.
        altTextEnabled = false;
        fontAccessibilityEnabled = false;
        contrastEnabled = false;
        pageModeEnabled = false;

        if (book != null) {
            switch (book.getFormat()) {
                case GT:
                    altTextEnabled = ReaderEngine.getInstance().hasAltTextAccessibility();
                    fontAccessibilityEnabled = ReaderEngine.getInstance().hasFontAccessibility();
                    break;
                case EPUB3:
                    switch (book.getRendition()) {
                        case REFLOW:
                            altTextEnabled = ReaderEngine.getInstance().hasAltTextAccessibility();
                            fontAccessibilityEnabled = ReaderEngine.getInstance().hasFontAccessibility();
                            contrastEnabled = ConfigManager.getInstance().getInternalConfig().enableContrastForEpubReflow;
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        //
        // Specifically set a width if the screen is large.
        //
        if (this.getActivity().getResources().getConfiguration().screenWidthDp > 600) {
            this.getDialog().getWindow().setLayout(Utils.dpToPx(getContext(), 600), ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void bindViews(View view) {
        this.fontSection = view.findViewById(R.id.capFont);
        this.contrastSection = view.findViewById(R.id.capContrast);
        this.pageModeSection = view.findViewById(R.id.capPageMode);
        this.altTextSection = view.findViewById(R.id.capAltText);
        this.mainLayout = view.findViewById(R.id.mainRelativeLayout);
    }

    private void setupFontControls(View view) {
        if (fontAccessibilityEnabled) {
            this.fontSizeSeekBar = view.findViewById(R.id.seekBar);
            this.fontSpinner = view.findViewById(R.id.font_spinner);

            int color = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
            ColorUtils.setSeekBarColor(fontSizeSeekBar, color);
            fontSizeSeekBar.setMax(fontSizeMax - fontSizeMin);
            int fontSizeValue = AccessibilityManager.getInstance().getFontSize(bookAccessibility)-fontSizeMin;

            // A stored size outside the range falls back to the middle. For example, with min 12,
            // max 32 and a stored size of 40, the offset 28 exceeds 20, so progress becomes 10.
            // The change listener is attached after this, so this initial position is not saved or
            // marked as a change.
            if ((fontSizeValue >= 0) && (fontSizeValue <= fontSizeSeekBar.getMax()))
                fontSizeSeekBar.setProgress(fontSizeValue);
            else
                fontSizeSeekBar.setProgress(fontSizeSeekBar.getMax()/2);

            fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is ignored, so moves made by the small and big buttons also save
                    // the size and notify the listener.
                    setFontSize(fontSizeMin + progress);
                }
                @Override public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            view.findViewById(R.id.accessibility_fontsize_small_view).setOnClickListener(this::decreaseFontSize);
            view.findViewById(R.id.accessibility_fontsize_big_view).setOnClickListener(this::increaseFontSize);

            setupFontSpinner();
        } else {
            fontSection.setVisibility(View.GONE);
        }
    }

    /**
     * Moves back by fontSizeStep and clamps at 0. With progress 1 and step 2, for example, the
     * next value is 0. setProgress then reaches setFontSize through the seek bar listener.
     */
    private void decreaseFontSize(View view) {
        if (fontSizeSeekBar.getProgress() > 0) {
            int nextValue = fontSizeSeekBar.getProgress() - fontSizeStep;
            if (nextValue < 0)
                nextValue = 0;

            fontSizeSeekBar.setProgress(nextValue);
        }
    }

    /**
     * Moves forward by fontSizeStep with the value capped at fontSizeMax; the seek bar's own max
     * also bounds the stored progress.
     */
    private void increaseFontSize(View view) {
        if (fontSizeSeekBar.getProgress() < fontSizeMax) {
            int nextValue = fontSizeSeekBar.getProgress() + fontSizeStep;
            if (nextValue > fontSizeMax)
                nextValue = fontSizeMax;

            fontSizeSeekBar.setProgress(nextValue);
        }
    }

    private void setupContrastButtons(View view) {
        if (contrastEnabled) {
            whiteButton = view.findViewById(R.id.white_button);
            sepiaButton = view.findViewById(R.id.sepia_button);
            clearButton = view.findViewById(R.id.clear_button);
            negativeButton = view.findViewById(R.id.negative_button);

            // Contrast keys are "sepia", "positive" and "negative". An entry missing from the
            // config gets the opaque white 0xFFFFFFFF fallback color.
            HashMap<String, ConfigAccessibilityContrast> contrasts = AccessibilityManager.getInstance().getContrasts();
            final ConfigAccessibilityContrast sepia = contrasts.get("sepia");
            final ConfigAccessibilityContrast positive = contrasts.get("positive");
            final ConfigAccessibilityContrast negative = contrasts.get("negative");

            int sepiaColor = (sepia != null) ? ColorUtils.parse(sepia.getBackgroundColor()) : 0xFFFFFFFF;
            int positiveColor = (positive != null) ? ColorUtils.parse(positive.getBackgroundColor()) : 0xFFFFFFFF;
            int negativeColor = (negative != null) ? ColorUtils.parse(negative.getBackgroundColor()) : 0xFFFFFFFF;

            whiteButton.setBackground(createButtonBackground(positiveColor));
            sepiaButton.setBackground(createButtonBackground(sepiaColor));
            negativeButton.setBackground(createButtonBackground(negativeColor));
            // The clear button uses the host's normal input color, or transparent without a
            // listener.
            clearButton.setBackground(createButtonBackground(getInputsNormalColor()));

            // Touches all four buttons, so it must come after they are all found.
            updateContrastSelection();

            whiteButton.setOnClickListener(this::selectPositive);
            sepiaButton.setOnClickListener(this::selectSepia);
            negativeButton.setOnClickListener(this::selectNegative);
            clearButton.setOnClickListener(this::selectDefault);
        } else {
            contrastSection.setVisibility(View.GONE);
        }
    }

    private void setupPageModeButtons(View view) {
        if (pageModeEnabled) {
            pageModeSimpleButton = view.findViewById(R.id.page_mode_simple);
            pageModeDoubleButton = view.findViewById(R.id.page_mode_double);

            updatePageModeSelection();

            pageModeSimpleButton.setFocusable(true);
            pageModeSimpleButton.setFocusableInTouchMode(true);
            pageModeDoubleButton.setFocusable(true);
            pageModeDoubleButton.setFocusableInTouchMode(true);

            pageModeSimpleButton.setBackground(createButtonBackground(getInputsNormalColor()));
            pageModeDoubleButton.setBackground(createButtonBackground(getInputsNormalColor()));

            pageModeSimpleButton.setOnClickListener(this::selectSinglePageMode);
            pageModeDoubleButton.setOnClickListener(this::selectDoublePageMode);
        } else {
            pageModeSection.setVisibility(View.GONE);
        }
    }

    private void setupAltTextSwitch(View view) {
        if (altTextEnabled) {
            Switch altTextSwitch = view.findViewById(R.id.alttext);

            // The listener is attached before setChecked, so the initial check fires
            // onAltMediaChanged. That handler does nothing when the value matches the stored one,
            // so it is not counted as a change.
            altTextSwitch.setOnCheckedChangeListener((toggle, value) -> onAltMediaChanged(toggle, value));
            altTextSwitch.setChecked(AccessibilityManager.getInstance().isAltMediaEnabled(bookAccessibility));
        } else {
            altTextSection.setVisibility(View.GONE);
        }

    }

    private void selectPositive(View view) {
        setContrast("positive");
    }

    private void selectSepia(View view) {
        setContrast("sepia");
    }

    private void selectNegative(View view) {
        setContrast("negative");
    }

    private void selectDefault(View view) {
        setContrast("default");
    }

    private void selectSinglePageMode(View view) {
        setPageMode(1);
    }

    private void selectDoublePageMode(View view) {
        setPageMode(2);
    }

    private void setContrast(String value) {
        // Tapping the contrast already in use does nothing: nothing is saved, marked or notified.
        if (!contrastName.equals(value)) {
            markChanged();
            contrastName = value;
            bookAccessibility.setContrastName(contrastName);

            AccessibilityManager.getInstance().setBookAccessibility(bookAccessibility);
            updateContrastSelection();

            if (listener != null)
                listener.onAccessibilityContrastChanged(contrastName);
        }
    }

    /**
     * There is no equality check, so every call marks the sheet as changed, even for the same
     * size.
     */
    private void setFontSize(int fontSize) {
        markChanged();
        bookAccessibility.setFontSize(fontSize);
        AccessibilityManager.getInstance().setBookAccessibility(bookAccessibility);

        if (listener != null)
            listener.onAccessibilityFontSizeChanged(fontSize);
    }

    /**
     * Page mode is stored through setCurrentPageMode rather than in bookAccessibility.
     */
    private void setPageMode(int mode) {
        if (pageMode != mode) {
            markChanged();
            pageMode = mode;
            AccessibilityManager.getInstance().setCurrentPageMode(pageMode);
            updatePageModeSelection();

            if (listener != null) {
                listener.onAccessibilityPageModeChanged(mode);
            }
        }
    }

    private void updateContrastSelection() {
        // Any name other than the four cases leaves the button states as they are. This needs the
        // contrast buttons to have been found in setupContrastButtons.
        switch (contrastName) {
            default:
                break;

            case "default":
                whiteButton.setSelected(false);
                clearButton.setSelected(true);
                sepiaButton.setSelected(false);
                negativeButton.setSelected(false);
                break;

            case "positive":
                sepiaButton.setSelected(false);
                clearButton.setSelected(false);
                whiteButton.setSelected(true);
                negativeButton.setSelected(false);
                break;

            case "sepia":
                whiteButton.setSelected(false);
                clearButton.setSelected(false);
                sepiaButton.setSelected(true);
                negativeButton.setSelected(false);
                break;

            case "negative":
                whiteButton.setSelected(false);
                sepiaButton.setSelected(false);
                clearButton.setSelected(false);
                negativeButton.setSelected(true);
                break;
        }
    }

    private void updatePageModeSelection() {
        // Any mode other than 2 is shown as single page.
        if (pageMode != 2) {
            pageModeDoubleButton.setSelected(false);
            pageModeSimpleButton.setSelected(true);
        } else {
            pageModeSimpleButton.setSelected(false);
            pageModeDoubleButton.setSelected(true);
        }

    }

    private void onAltMediaChanged(CompoundButton button, boolean enabled) {
        // True only when the stored value differs from the new one. Stored true with enabled false
        // gives !true == false, which is true, so the change is applied. Stored true with enabled
        // true gives false, so nothing happens.
        if (!AccessibilityManager.getInstance().isAltMediaEnabled(bookAccessibility) == enabled) {
            markChanged();
            bookAccessibility.setAltMediaEnabled(enabled);
            AccessibilityManager.getInstance().setBookAccessibility(bookAccessibility);

            // Alt text changes are broadcast on the event bus instead of going through the
            // listener.
            EventsManager.getEventBus().post(new AltMediaChangeEvent(enabled));
        }
    }

    private static void expandBottomSheet(final DialogInterface dialog) {
        final BottomSheetDialog dialog_ = (BottomSheetDialog) dialog;
        // Looks up the Material bottom sheet container by its library id; if it is not found, the
        // sheet keeps its default state.
        final FrameLayout bottomSheet = dialog_.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void markChanged() {
        settingsChanged = true;
    }

    private int getInputsNormalColor() {
        if (listener != null)
            return listener.getAccessibilityInputsNormalColor();

        return Color.TRANSPARENT;
    }

    /**
     * StateListDrawable uses the first matching entry, so the selected state must come first. The
     * empty state set matches every state and so must be last. Selected buttons get a 2 px stroke
     * in selectedColor, others a 1 px stroke in normalColor, over the same fill.
     */
    private StateListDrawable createButtonBackground(int backgroundColor) {

        int selectedColor = 0xff02a3db;
        int normalColor = 0xffbbbbbb;

        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[] { android.R.attr.state_selected },
                createStrokedDrawable(backgroundColor, selectedColor, 2));

        stateListDrawable.addState(new int[] {},
                createStrokedDrawable(backgroundColor, normalColor, 1));

        return stateListDrawable;
    }

    private GradientDrawable createStrokedDrawable(int backgroundColor, int strokeColor, int strokeWidth) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }

    private void setupFontSpinner() {
        fontNames = AccessibilityManager.getInstance().getFontNames();
        FontListAdapter adapter = new FontListAdapter(requireActivity(), fontNames);
        fontSpinner.setAdapter(adapter);

        String fontName = AccessibilityManager.getInstance().getFontName(bookAccessibility);
        // An empty stored name maps to index 0, the default font entry.
        int selected = fontName.isEmpty() ? 0 : fontNames.indexOf(fontName);
        // Recorded before setSelection, so the spinner's callback for this same position does not
        // re-apply the font.
        selectedFontIndex = selected;
        fontSpinner.setSelection(selected);

        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedFontIndex != position) {
                    selectedFontIndex = position;
                    applyFontName();
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void applyFontName() {
        // Without a listener or font list, the selection is neither saved nor marked as changed.
        if (listener != null && fontNames != null) {
            markChanged();

            // The first entry stands for the default font
            String fontName = (selectedFontIndex == 0)
                    ? ""
                    : fontNames.get(selectedFontIndex);
            bookAccessibility.setFontName(fontName);
            AccessibilityManager.getInstance().setBookAccessibility(bookAccessibility);
            listener.onAccessibilityFontChanged(fontName, null);
        }
    }
}
