/*
 * Builds a dialog that shows and edits per-book reading settings for the content open in
 * ReaderEngine: font size and typeface, contrast, page mode and alternative media. buildView first
 * works out from the book's format and rendition which sections stay visible. It then loads the
 * stored values through AccessibilityManager and wires each control. A handler that applies a
 * change saves it through AccessibilityManager and sets the changed flag. It then informs the host
 * activity, which must implement AccessibilityFragmentListener, or, for alt media, the event bus.
 * When the view is destroyed after any change, one synchronization is run.
 */
package com.talmelin.core.ui.accessibility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;

import com.talmelin.core.R;
import com.talmelin.core.config.accessibility.ConfigAccessibilityContrast;
import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.events.AltMediaChangeEvent;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.managers.AccessibilityManager;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.SynchronizationManager;
import com.talmelin.core.models.Accessibility;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * fragment used to display (and used to modify) accessibility settings of a content.
 */
public class AccessibilityDialogFragment extends DialogFragment {

	private static final ArrayList<Float> fontScaleLevels = new ArrayList<Float>(Arrays.asList(0f, 0.5f, 1f));

	/**
	 * Settings of the current book, loaded in buildView and changed in place by each setter before
	 * being saved again.
	 */
	private Accessibility bookAccessibility;
	private ConfigApp configApp;
	/**
	 * Host activity, set in onAttach and cleared in onDetach; every use checks it for null.
	 */
	private AccessibilityFragmentListener listener;

	/**
	 * 1 for single page and 2 for double page, as passed by the page mode buttons.
	 */
	private int pageMode;
	/**
	 * Set by markChanged and read in onDestroyView to decide whether to synchronize.
	 */
	private boolean changed;
	private boolean altTextEnabled;
	private boolean fontEnabled;
	private boolean contrastEnabled;
	private boolean pageModeEnabled;
	private Spinner fontSpinner;
	private View capFont;
	private View capContrast;
	private View capPageMode;
	private View capAltText;

	private Button whiteButton;

	private Button sepiaButton;

	private Button clearButton;

	private Button negativeButton;

	private Button pageModeSimpleButton;

	private Button pageModeDoubleButton;

	private Switch altTextSwitch;

	/**
	 * The seek bar works in offsets from fontSizeMin, so progress 0 means fontSizeMin.
	 */
	private int fontSizeMin;

	private int fontSizeMax;
	private SeekBar fontSeekBar;

	private String contrastName;

	private int fontSizeStep;

	/**
	 * Spinner position of the current typeface; position 0 means no explicit font and is saved as
	 * an empty name.
	 */
	private int fontIndex = 0;

	private ArrayList<String> fontNames;

	private View mainLayout;

	private boolean hasChanges() {
		return changed;
	}

	/**
	 * Each flag starts false. GT books enable alt text and font. Reflowable EPUB3 books enable
	 * those two plus contrast when the internal config allows it. With no open book every section
	 * stays hidden.
	 */
	private void loadAccessibilityFlags() {
		Book book = ReaderEngine.getInstance().getBook();

		altTextEnabled = false;
		fontEnabled = false;
		contrastEnabled = false;
		pageModeEnabled = false;

		if (book != null) {
			switch (book.getFormat()) {
				case GT:
					altTextEnabled = ReaderEngine.getInstance().hasAltTextAccessibility();
					fontEnabled = ReaderEngine.getInstance().hasFontAccessibility();
					break;
				case EPUB3:
					switch (book.getRendition()) {
					case REFLOW:
						altTextEnabled = ReaderEngine.getInstance().hasAltTextAccessibility();
						fontEnabled = ReaderEngine.getInstance().hasFontAccessibility();
						contrastEnabled = ConfigManager.getInstance().getInternalConfig().enableContrastForEpubReflow;
						break;
					default:
						break;
					}
					break;
				default:
					break;
			}
		}
	}

	/** Click on default contrast button */
	private void onDefaultContrastClick(View view) {
		setContrast("default");
	}

	/** set visual selection on current contrast selection */
	private void updateContrastSelection() {
		// Exactly one of the four buttons ends up selected; a name not listed leaves the states as
		// they were.
		switch (contrastName) {
		case "default":
			whiteButton.setSelected(false);
			clearButton.setSelected(true);
			sepiaButton.setSelected(false);
			negativeButton.setSelected(false);
			break;
		case "sepia":
			whiteButton.setSelected(false);
			clearButton.setSelected(false);
			sepiaButton.setSelected(true);
			negativeButton.setSelected(false);
			break;
		case "positive":
			sepiaButton.setSelected(false);
			clearButton.setSelected(false);
			whiteButton.setSelected(true);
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

	private void onFontSmallClick(View view) {
		// Lowers the offset by fontSizeStep, clamped at 0, and the seek bar listener applies the
		// new size; e.g. progress 3 with step 2 gives 1, then another click gives 0 rather than
		// -1.
		if (fontSeekBar.getProgress() > 0) {
			int progress = fontSeekBar.getProgress();
			progress -= fontSizeStep;
			if (progress < 0) {
				progress = 0;
			}
			fontSeekBar.setProgress(progress);
		}
	}

	private View buildView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Inflated without a parent so it can be returned as the dialog content.
		View dialog = inflater.inflate(R.layout.accessibility_fragment, null);
		// The flags must be known before the setup methods below, which hide disabled sections.
		loadAccessibilityFlags();
		// default values

		String bookId = ReaderEngine.getInstance().getSharingId();
		// Per-book settings are keyed by the book's sharing id.
		bookAccessibility = AccessibilityManager.getInstance().getBookAccessibility(bookId);
		fontSizeMin = AccessibilityManager.getInstance().getFontSizeMin();
		fontSizeMax = AccessibilityManager.getInstance().getFontSizeMax();
		fontSizeStep = AccessibilityManager.getInstance().getFontSizeStep();
		contrastName = AccessibilityManager.getInstance().getContrast(bookAccessibility);
		pageMode = AccessibilityManager.getInstance().getCurrentPageMode();

		// Get the ui & capability views
		bindViews(dialog);

		if (listener != null)
			mainLayout.setBackgroundColor(listener.getAccessibilityBackgroundColor());

		setupFontControls(dialog);
		setupContrastButtons(dialog);
		setupPageModeButtons(dialog);
		setupAltTextSwitch(dialog);

		LocalizationManager.getInstance().localizeView(dialog);

		return dialog;
	}

	private void setupAltTextSwitch(View dialog) {
		if (!altTextEnabled) {
			capAltText.setVisibility(View.GONE);
			return;
		}

		altTextSwitch = dialog.findViewById(R.id.alttext);
		altTextSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAltTextToggled(buttonView, isChecked));
		// The listener is attached before setChecked, so the initial state reaches
		// onAltTextToggled, which returns at once because the value equals the stored one.
		altTextSwitch.setChecked(AccessibilityManager.getInstance().isAltMediaEnabled(bookAccessibility));
	}

	private void setupContrastButtons(View dialog) {
		if (!contrastEnabled) {
			capContrast.setVisibility(View.GONE);
			return;
		}

		whiteButton = dialog.findViewById(R.id.white_button);
		sepiaButton = dialog.findViewById(R.id.sepia_button);
		clearButton = dialog.findViewById(R.id.clear_button);
		negativeButton = dialog.findViewById(R.id.negative_button);

		HashMap<String, ConfigAccessibilityContrast> contrasts = AccessibilityManager.getInstance().getContrasts();
		ConfigAccessibilityContrast contrast;
		contrast = contrasts.get("sepia");
		// A contrast missing from the config falls back to a fixed default color for its button.
		int sepiaColor = contrast != null ? ColorUtils.parse(contrast.getBackgroundColor()) : 0x00ffffff;
		contrast = contrasts.get("positive");
		int whiteColor = contrast != null ? ColorUtils.parse(contrast.getBackgroundColor()) : 0x00ffffff;
		contrast = contrasts.get("negative");
		int darkColor = contrast != null ? ColorUtils.parse(contrast.getBackgroundColor()) : 0x00ffffff;

		whiteButton.setBackground(createSelectorBackground(whiteColor));
		sepiaButton.setBackground(createSelectorBackground(sepiaColor));
		negativeButton.setBackground(createSelectorBackground(darkColor));
		// The default contrast button uses the host's normal input color, or 0 when no host is
		// attached.
		clearButton.setBackground(createSelectorBackground(getNormalInputColor()));
		// Selection is shown before the click listeners are wired; clicks go through setContrast,
		// which ignores the already active name.
		updateContrastSelection();

		whiteButton.setOnClickListener(view -> onPositiveContrastClick(view));
		sepiaButton.setOnClickListener(view -> onSepiaContrastClick(view));
		negativeButton.setOnClickListener(view -> onNegativeContrastClick(view));
		clearButton.setOnClickListener(view -> onDefaultContrastClick(view));
	}

	private void setupFontControls(View dialog) {
		if (!fontEnabled) {
			capFont.setVisibility(View.GONE);
			return;
		}

		fontSeekBar = dialog.findViewById(R.id.seekBar);
		fontSpinner = dialog.findViewById(R.id.font_spinner);

		int color = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
		ColorUtils.setSeekBarColor(fontSeekBar, color);

		// The seek bar range is the size range shifted to start at 0; e.g. sizes 12 to 32 give a
		// max of 20.
		fontSeekBar.setMax(fontSizeMax - fontSizeMin);

		// set the seekbar to show the current value of the font of the book
		// if it exists
		int progress = AccessibilityManager.getInstance().getFontSize(bookAccessibility) - fontSizeMin;

		// E.g. with min 10 and max 40 (bar max 30), a stored size of 50 gives offset 40, which is
		// out of range, so the offset becomes 40 / 2 - 10 = 10, that is size 20.
		if (progress < 0 || progress > fontSeekBar.getMax()) {
            // out of range: fall back to half the maximum font size
            progress = fontSizeMax / 2 - fontSizeMin;
		}

        // Set before the listener is attached, so restoring the stored value neither calls
        // setFontSize nor marks the dialog changed.
        fontSeekBar.setProgress(progress);

		fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Turns the offset back into an absolute size, both for user drags and for
				// setProgress calls from the small and large buttons.
				setFontSize(progress + fontSizeMin);
			}
		});

		dialog.findViewById(R.id.accessibility_fontsize_small_view).setOnClickListener(view -> onFontSmallClick(view));
		dialog.findViewById(R.id.accessibility_fontsize_big_view).setOnClickListener(view -> onFontLargeClick(view));
		// Needs fontSpinner, which is bound above.
		setupFontSpinner();
	}

	private void setupPageModeButtons(View dialog) {
		if (!pageModeEnabled) {
			capPageMode.setVisibility(View.GONE);
			return;
		}

		pageModeSimpleButton = dialog.findViewById(R.id.page_mode_simple);
		pageModeDoubleButton = dialog.findViewById(R.id.page_mode_double);

		updatePageModeSelection();

		pageModeSimpleButton.setFocusable(true);
		pageModeSimpleButton.setFocusableInTouchMode(true);
		pageModeDoubleButton.setFocusable(true);
		pageModeDoubleButton.setFocusableInTouchMode(true);

		pageModeSimpleButton.setBackground(createSelectorBackground(getNormalInputColor()));
		pageModeDoubleButton.setBackground(createSelectorBackground(getNormalInputColor()));

		// page mode 1 is single page, 2 is double page
		pageModeSimpleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPageMode(1);
			}
		});

		pageModeDoubleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPageMode(2);
			}
		});
	}

	/**
	 * Applies the same format and rendition rules as loadAccessibilityFlags without touching any
	 * field, returning true when at least one section would be shown and false when no book is
	 * open.
	 */
	public static boolean needAccessibility() {
		Book book;

		book = ReaderEngine.getInstance().getBook();
		if (book != null) {
			switch (book.getFormat()) {
				case GT:
					if (ReaderEngine.getInstance().hasAltTextAccessibility()
							|| ReaderEngine.getInstance().hasFontAccessibility()) {
						return true;
					}
					break;
				case EPUB3:
					switch (book.getRendition()) {
					case REFLOW:
						if (ReaderEngine.getInstance().hasAltTextAccessibility()
								|| ReaderEngine.getInstance().hasFontAccessibility()
								|| ConfigManager.getInstance().getInternalConfig().enableContrastForEpubReflow) {
							return true;
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * Returns a new instance of this fragment.
	 */
	public static AccessibilityDialogFragment newInstance() {
		return new AccessibilityDialogFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only an Activity context is checked; a host that does not implement the listener makes
		// attach fail with a ClassCastException that names the host.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			try {
				listener = (AccessibilityFragmentListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement AccessibilityFragmentListener");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configApp = ConfigManager.getInstance().getConfigApp();

		// A new instance starts with no pending changes to synchronize.
		changed = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The parent result is not used; the whole layout comes from buildView.
		return buildView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// synchronize only when the settings were changed
		if (hasChanges()) {
			SynchronizationManager.synchronize();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Subscribe
	void onEvent(ConfigChangedEvent event) {
		buildView();
	}

	private void onSepiaContrastClick(View view) {
		setContrast("sepia");
	}

	private void bindViews(View dialog) {
		// Listen to the close button
		ImageView closeButton = dialog.findViewById(R.id.accessibility_close_button);
		closeButton.setOnClickListener(view -> onCloseClick(view));

		capFont = dialog.findViewById(R.id.capFont);
		capContrast = dialog.findViewById(R.id.capContrast);
		capPageMode = dialog.findViewById(R.id.capPageMode);
		capAltText = dialog.findViewById(R.id.capAltText);
		mainLayout = dialog.findViewById(R.id.mainRelativeLayout);
	}

	/** remember that the accessibility settings changed */
	private void markChanged() {
		changed = true;
	}

	private void onPositiveContrastClick(View view) {
		setContrast("positive");
	}

	private void onCloseClick(View view) {
		dismiss();
	}

	/** update current page mode */
	private void setPageMode(int mode) {
		// Clicking the active mode does nothing, so no change is recorded or reported.
		if (pageMode == mode) {
			return;
		}
		markChanged();
		pageMode = mode;
		AccessibilityManager.getInstance().setCurrentPageMode(mode);
		updatePageModeSelection();
		if (listener != null) {
			listener.onAccessibilityPageModeChanged(mode);
		}
	}

	private void setFontSize(int fontSize) {
		// The seek bar only reports actual progress changes, so each call here is a real size
		// change.
		markChanged();
		bookAccessibility.setFontSize(fontSize);
		AccessibilityManager.getInstance().setBookAccessibility(bookAccessibility);
		if (listener != null) {

			listener.onAccessibilityFontSizeChanged(fontSize);
		}
	}

	private void updatePageModeSelection() {
		switch (pageMode) {
		// default shares case 1, so any value other than 2 shows single page as selected.
		default:
		case 1:
			pageModeDoubleButton.setSelected(false);
			pageModeSimpleButton.setSelected(true);
			break;
		case 2:
			pageModeSimpleButton.setSelected(false);
			pageModeDoubleButton.setSelected(true);
			break;
		}
	}

	/** set the alternative text activation */
	private void onAltTextToggled(CompoundButton buttonView, boolean isChecked) {
		// Compared with the stored value, so the setChecked call during setup is not recorded as a
		// change.
		if (AccessibilityManager.getInstance().isAltMediaEnabled(bookAccessibility) == isChecked) {
			return;
		}
		markChanged();

		bookAccessibility.setAltMediaEnabled(isChecked);
		AccessibilityManager.getInstance().setBookAccessibility(bookAccessibility);
		// Alt media changes go out on the event bus, not through the listener.
		EventsManager.getEventBus().post(new AltMediaChangeEvent(isChecked));
	}

	/**
	 * @return the default color of the inputs
	 */
	private int getNormalInputColor() {
		if (listener != null) {
			return listener.getAccessibilityInputsNormalColor();
		} else {
			return 0;
		}
	}

	private void applyFontName() {
		String fontName;

		// Nothing is saved without a host, or before the font list has been loaded.
		if (listener == null) {
			return;
		}
		if (fontNames == null) {
			return;
		}
		markChanged();

		// Index 0 is saved as an empty name, which setupFontSpinner maps back to index 0.
		if (fontIndex == 0) {
			fontName = "";
		} else {
			fontName = fontNames.get(fontIndex);
		}
		bookAccessibility.setFontName(fontName);
		AccessibilityManager.getInstance().setBookAccessibility(bookAccessibility);
		listener.onAccessibilityFontChanged(fontName, null);
	}

	/** select a contrast */
	private void setContrast(String contrastName) {
		// Repeated clicks on the active contrast are ignored, so they neither mark a change nor
		// notify the host.
		if (this.contrastName.equals(contrastName)) {
			// same value, ignore
			return;
		}
		markChanged();
		// updateContrastSelection reads this field, so it must be updated before that call.
		this.contrastName = contrastName;
		bookAccessibility.setContrastName(contrastName);
		AccessibilityManager.getInstance().setBookAccessibility(bookAccessibility);
		updateContrastSelection();
		if (listener != null) {
			listener.onAccessibilityContrastChanged(this.contrastName);
		}
	}

	/**
	 * The selected state is added before the empty default state because a StateListDrawable uses
	 * the first matching entry, and an empty state set matches any state.
	 */
	private StateListDrawable createSelectorBackground(int color) {
		StateListDrawable stateListDrawable = new StateListDrawable();

		// Selected state: border / background.
		GradientDrawable selectedShape = createBorderedBackground(color, 0xff02a3db, 2);
		stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedShape);

		// Default state.
		GradientDrawable defaultShape = createBorderedBackground(color, 0xffbbbbbb, 1);
		stateListDrawable.addState(new int[]{}, defaultShape);

		return stateListDrawable;
	}

	private GradientDrawable createBorderedBackground(int color, int borderColor, int borderWidth) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(color);
		// Stroke width is in pixels: 2 for the selected look, 1 for the default.
		gradientDrawable.setStroke(borderWidth, borderColor);
		return gradientDrawable;
	}

	private void setupFontSpinner() {
		String currentFont;
		int currentIndex;

		fontNames = AccessibilityManager.getInstance().getFontNames();

		ArrayAdapter adapter = new ArrayAdapter(requireActivity(), R.layout.font_spinner_item, fontNames);
		fontSpinner.setAdapter(adapter);

		currentFont = AccessibilityManager.getInstance().getFontName(bookAccessibility);
		// An empty stored name maps to position 0, the entry that means no explicit font.
		if (currentFont.isEmpty()) {
			currentIndex = 0;
		} else {
			currentIndex = fontNames.indexOf(currentFont);
		}
		// fontIndex is set before setSelection and the listener, and the listener skips a position
		// equal to fontIndex, so restoring the selection saves nothing.
		this.fontIndex = currentIndex;

		fontSpinner.setSelection(currentIndex);
		fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				if (fontIndex != position) {
					fontIndex = position;
					applyFontName();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	private void onNegativeContrastClick(View view) {
		setContrast("negative");
	}

	/** Click on large font icon */
	private void onFontLargeClick(View view) {
		// Raises the offset by fontSizeStep; e.g. progress 4 with step 2 gives 6, and setProgress
		// then triggers setFontSize(6 + fontSizeMin).
		if (fontSeekBar.getProgress() < fontSizeMax) {
			int progress = fontSeekBar.getProgress();
			progress += fontSizeStep;
			if (progress > fontSizeMax) {
				progress = fontSizeMax;
			}
			fontSeekBar.setProgress(progress);
		}
	}
}
