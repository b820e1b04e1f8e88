/*
 * Drives the reader's bottom bar: a page slider and page-number button over the book's spine,
 * previous/next buttons that walk a history of visited page indexes, and icons that forward to
 * ReaderActivity's TOC, accessibility, speech and input actions. setReaderNavigation must run
 * first to bind views, listeners, colours and the slider range. The reader reports its position
 * through updateInfos, which moves the slider, updates the label and records the index in the
 * UndoRedoManager unless the move came from undo or redo. Once hideNavigationHelpers runs,
 * barState keeps the bar hidden across page loads until showNavigationHelpers is called.
 */
package com.talmelin.core.ui.reader;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.talmelin.core.R;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.ui.reader.undoredo.UndoRedoManager;
import com.talmelin.core.utils.ColorUtils;

import java.util.ArrayList;

public class NavigationHelpers2 {
	private static NavigationHelpers2 instance;

	private ReaderActivity readerActivity;

	private IReaderNavigation readerNavigation;

	private View bottomBarShadow;
	private View bottomBarLayout;

	private Slider pagesSlider;
	private MaterialButton pageNumberButton;

	private TextView previousText;
	private TextView nextText;

	private ImageView tocIcon;
	private ImageView accessibilityIcon;
	private ImageView speakIcon;
	private ImageView inputsIcon;

	/**
	 * Last non-zero total passed to updateInfos, and the index reported with it.
	 */
	private int pagesCount;
	private int currentIndex;

	private UndoRedoManager undoRedoManager;
	/**
	 * Set just before an undo or redo navigation so the next updateInfos clears it instead of
	 * pushing that index onto the history again.
	 */
	private boolean undoRedoInProgress;

	private boolean helpersEnabled = true;

	/**
	 * updateHelpers shows the bar in every state except Invisible, so NotInitialized behaves as
	 * shown.
	 */
	private enum BarState { NotInitialized, Visible, Invisible }
	private BarState barState = BarState.NotInitialized;

	public NavigationHelpers2() {
		this.undoRedoManager = new UndoRedoManager();
	}

	private Integer pendingValue = null;

	/**
	 * The dialog gives a 1-based page number; page 5 becomes spine index 4.
	 */
	private void goToDialogPage(int pageNumber) {
		goToPageIndex(pageNumber - 1);
	}

	/**
	 * Reads the redo target before redo() moves the history, then navigates; updateInfos clears
	 * the in-progress flag afterwards.
	 */
	private void onRedoClick(View view) {
		if (undoRedoManager.canRedo()) {
			undoRedoInProgress = true;

			int pageIndex = undoRedoManager.getRedoValue();
			undoRedoManager.redo();

			goToPageIndex(pageIndex);
		}
	}

	private void onTocClick(View view) {
		readerActivity.toggleTOC();
	}

	private void onAccessibilityClick(View view) {
		readerActivity.toggleAccessibilityPopup();
	}

	private void onSpeakClick(View view) {
		readerActivity.actionSpeak();
	}

	private void onInputsClick(View view) {
		readerActivity.actionInputs();
	}

	public static NavigationHelpers2 getInstance() {
		if (instance == null) {
			instance = new NavigationHelpers2();
		}
		return instance;
	}

	public void addExerciseDone(String contentId) {
	}

	public void disableHelpers() {

		helpersEnabled = false;
		hideNavigationHelpers();
	}

	public void enableHelpers() {

		helpersEnabled = true;
	}

	/**
	 * Uses the bar views directly, so it must follow setReaderNavigation; the Invisible state
	 * stops later page loads from reshowing the bar.
	 */
	public void hideNavigationHelpers() {
		bottomBarShadow.setVisibility(View.GONE);
		bottomBarLayout.setVisibility(View.GONE);

		barState = BarState.Invisible;
	}

	/**
	 * The speak icon takes the theme's primary colour while active and MediumEmphasis otherwise,
	 * the same default tint setReaderNavigation applies.
	 */
	public void markSpeak(boolean active) {
		int color = active
				?ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue()
				:ContextCompat.getColor(readerActivity, R.color.MediumEmphasis)
		;
		speakIcon.setColorFilter(color);
	}

	/**
	 * Does nothing unless the internal config enables the new reader bars.
	 */
	public void onPageFinished(WebView webView, String path) {
		if(!ConfigManager.getInstance().getInternalConfig().enableNewReaderBars) return;
		GtWebView gtWebView = (GtWebView) webView;

		updateHelpers(gtWebView);
	}

	/**
	 * A book must already be loaded in ReaderEngine, since the slider range and label come from
	 * its spine.
	 */
	public void setReaderNavigation(ReaderActivity activity, IReaderNavigation readerNavigation) {
		readerActivity = activity;
		this.readerNavigation = readerNavigation;

		bottomBarShadow = (View) activity.findViewById(R.id.bottombar_shadow_view);
		bottomBarLayout = (View) activity.findViewById(R.id.bottombar_layout);

		pagesSlider = (Slider) bottomBarLayout.findViewById(R.id.pagesSlider);
		pageNumberButton = (MaterialButton) bottomBarLayout.findViewById(R.id.pageNumber);
		previousText = (TextView) bottomBarLayout.findViewById(R.id.previous);
		nextText = (TextView) bottomBarLayout.findViewById(R.id.next);

		tocIcon = (ImageView) bottomBarLayout.findViewById(R.id.bottombar_toc);
		accessibilityIcon = (ImageView) bottomBarLayout.findViewById(R.id.bottombar_accessibility);
		speakIcon = (ImageView) bottomBarLayout.findViewById(R.id.bottombar_speak);
		inputsIcon = (ImageView) bottomBarLayout.findViewById(R.id.bottombar_inputs);

		pagesSlider.addOnChangeListener(this::onSliderChanged);
		// Dragging only relabels through onSliderChanged; navigation happens once on release, to
		// the spine id at the slider's integer value.
		pagesSlider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
			@Override
			public void onStartTrackingTouch(Slider slider) {
			}

			@Override
			public void onStopTrackingTouch(Slider slider) {
				float value = slider.getValue();
				Log.d("SLIDER", "onStopTrackingTouch " + slider.getValue());
				NavigationHelpers2.this.readerNavigation.goToPage(new ReaderEngine.PagePosition(ReaderEngine.getInstance().getBook().getSpineIds().get((int) value)));
			}
		});

		pagesSlider.setLabelFormatter(NavigationHelpers2::formatSliderLabel);

		pageNumberButton.setOnClickListener(this::showPageNumberDialog);
		// A page number dialog restored with the activity has lost its listener; give it back.
		PageNumberDialog restoredPageNumberDialog = (PageNumberDialog) activity.getSupportFragmentManager().findFragmentByTag("PageNumberDialog");
		if (restoredPageNumberDialog != null) restoredPageNumberDialog.setListener(this::goToDialogPage);
		previousText.setOnClickListener(this::onUndoClick);
		nextText.setOnClickListener(this::onRedoClick);

		tocIcon.setOnClickListener(this::onTocClick);
		accessibilityIcon.setOnClickListener(this::onAccessibilityClick);
		speakIcon.setOnClickListener(this::onSpeakClick);
		inputsIcon.setOnClickListener(this::onInputsClick);

		int defaultColor = ContextCompat.getColor(readerActivity, R.color.MediumEmphasis);
		tocIcon.setColorFilter(defaultColor);
		accessibilityIcon.setColorFilter(defaultColor);
		speakIcon.setColorFilter(defaultColor);
		inputsIcon.setColorFilter(defaultColor);

		int primaryColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();

		ColorStateList primaryColorStateList = ColorUtils.getColorStateList(readerActivity, primaryColor);
		pagesSlider.setThumbTintList(primaryColorStateList);
		pagesSlider.setTrackInactiveTintList(ColorUtils.getColorStateList(readerActivity, ColorUtils.applyAlpha(primaryColor, 0.4f)));
		pagesSlider.setTrackActiveTintList(primaryColorStateList);
		pageNumberButton.setTextColor(primaryColor);
		pageNumberButton.setStrokeColor(ColorUtils.getColorStateList(readerActivity, primaryColor));
		// Indexes 0 and 2 of the relative compound drawables are the start and end icons; mutate
		// keeps the tint from reaching other users of the same drawable.
		previousText.getCompoundDrawablesRelative()[0].mutate().setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
		previousText.setTextColor(primaryColor);

		nextText.getCompoundDrawablesRelative()[2].mutate().setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
		nextText.setTextColor(primaryColor);

		// Range 0..size-1 with step 1 makes the slider value a spine index. A single-entry spine
		// uses 0..1 with the slider disabled, since the range must not be empty.
		pagesSlider.setValueFrom(0);
		pagesSlider.setValueTo(Math.max(ReaderEngine.getInstance().getBook().getSpineIds().size() - 1, 1));
		pagesSlider.setEnabled(ReaderEngine.getInstance().getBook().getSpineIds().size() > 1);
		pagesSlider.setStepSize(1);
		pagesSlider.setValue(0);
		pagesSlider.setTickVisible(false);

		// The label is 1-based: slider value 0 with 12 spine ids reads "1/12".
		pageNumberButton.setText(String.format("%d/%d", (int) pagesSlider.getValue() + 1, ReaderEngine.getInstance().getBook().getSpineIds().size()));

		updateUndoRedoButtons();
	}

	public void showNavigationHelpers(GtWebView wv) {
		bottomBarShadow.setVisibility(View.VISIBLE);
		bottomBarLayout.setVisibility(View.VISIBLE);

		barState = BarState.Visible;
	}

	public void updateHelpers(GtWebView wv) {
		if(barState != BarState.Invisible) {
			showNavigationHelpers(wv);
		}
	}

	/**
	 * A totalPages of 0 keeps the previous count and index, still refreshes the slider and label,
	 * and adds nothing to the history. For example (3, 10) puts the slider at 3 with range end 9,
	 * shows "4/10" and pushes 3 unless an undo or redo is in progress.
	 */
	public void updateInfos(int pageIndex, int totalPages, int unusedWant, int gotUnusedPages) {
		if (totalPages != 0) {
			pagesCount = totalPages;
			currentIndex = pageIndex;
		}

		pagesSlider.setValue(currentIndex);
		pagesSlider.setValueTo(Math.max(pagesCount - 1, 1));
		pageNumberButton.setText(String.format("%d/%d", currentIndex + 1, pagesCount));

		if (undoRedoInProgress) {
			undoRedoInProgress = false;
		} else {
			if (totalPages != 0) {
				undoRedoManager.addValue(currentIndex);
			}
		}
		updateUndoRedoButtons();
	}

	/**
	 * Runs on every value change, including those set by updateInfos, and only relabels; a null
	 * spine id is logged with an error marker.
	 */
	private void onSliderChanged(Slider slider, float value, boolean fromUser) {
		Integer pageIndex = (int) value;
		String spineId = ReaderEngine.getInstance().getBook().getSpineIds().get(pageIndex);

		Log.d("SLIDER", String.format("Page %d: %s", pageIndex + 1, (spineId != null) ? ReaderEngine.getInstance().getBook().getPageTitle(spineId) : "** ERROR **"));
		pageNumberButton.setText(String.format("%d/%d", pageIndex + 1, ReaderEngine.getInstance().getBook().getSpineIds().size()));
	}

	private void onUndoClick(View view) {
		if (undoRedoManager.canUndo()) {
			undoRedoInProgress = true;

			int pageIndex = undoRedoManager.getUndoValue();
			undoRedoManager.undo();

			goToPageIndex(pageIndex);
		}
	}

	/**
	 * The title is cut to 30 characters plus "..."; index 2 yields "Page 3: " followed by that
	 * title.
	 */
	private static String formatSliderLabel(float location) {
		Book book = ReaderEngine.getInstance().getBook();
		ArrayList<String> spineIds = ReaderEngine.getInstance().getBook().getSpineIds();

		int pageIndex = (int) location;
		String pageTitle = book.getPageTitle(spineIds.get(pageIndex));

		if(pageTitle.length() > 30) {
			pageTitle = pageTitle.substring(0, 30) + "...";
		}
		return String.format("Page %d: %s", pageIndex + 1, pageTitle);
	}

	/**
	 * Offers as many pages as the spine has; the "PageNumberDialog" tag is what
	 * setReaderNavigation looks up to reattach the listener after a restore.
	 */
	private void showPageNumberDialog(View view) {
		PageNumberDialog pageNumberDialog = new PageNumberDialog();

		pageNumberDialog
		.setPagesCount(ReaderEngine.getInstance().getBook().getSpineIds().size())
		.setListener(this::goToDialogPage)
		.show(readerActivity.getSupportFragmentManager(), "PageNumberDialog");
	}

	/**
	 * The index must lie within the spine list, since it is used directly to pick the spine id.
	 */
	private void goToPageIndex(int pageIndex) {
		String spineId = ReaderEngine.getInstance().getBook().getSpineIds().get(pageIndex);
		readerNavigation.goToPage(new ReaderEngine.PagePosition(spineId));
	}

	/**
	 * Shows the 1-based page numbers of the undo and redo targets, and removes each button when
	 * the history cannot move that way.
	 */
	private void updateUndoRedoButtons() {
		if (undoRedoManager.canUndo()) {
			previousText.setText(String.format("%d", undoRedoManager.getUndoValue() + 1));
			previousText.setVisibility(View.VISIBLE);
		} else {
			previousText.setVisibility(View.GONE);
		}

		if (undoRedoManager.canRedo()) {
			nextText.setText(String.format("%d", undoRedoManager.getRedoValue() + 1));
			nextText.setVisibility(View.VISIBLE);
		} else {
			nextText.setVisibility(View.GONE);
		}
	}
}
