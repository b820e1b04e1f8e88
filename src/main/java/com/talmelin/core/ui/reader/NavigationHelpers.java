/*
 * Shows and hides the reader's navigation helpers: top and bottom arrows for the page above or
 * below, and a left/right bar for the previous and next pages. setReaderNavigation must run first;
 * it registers on the event bus, loads styling, binds the helper views into mNavHelpers and resets
 * session state. Page-change, scroll, exercise-saved and page-finished notifications all lead to
 * showNavigationHelpers. It asks the IReaderNavigation for neighbouring page ids, drops those not
 * to be offered, lays out the helpers and starts a timer that hides them. A helper click reads the
 * page id in its tag and navigates through the same IReaderNavigation.
 */
package com.talmelin.core.ui.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.core.R;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.listeners.OnPageFinishedListener;
import com.talmelin.core.events.content.SaveExerciseEvent;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.FontManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.book.v2.Content;
import com.talmelin.core.ui.assignment.AssignmentReportActivity;
import com.talmelin.core.ui.events.PageChangedEvent;
import com.talmelin.core.utils.StringUtils;
import com.talmelin.core.utils.ViewUtils;

import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;

public class NavigationHelpers implements OnPageFinishedListener {
	/**
	 * Created lazily by getInstance; its state carries over between readers until
	 * setReaderNavigation resets it.
	 */
	private static NavigationHelpers instance;

	/**
	 * Created in setReaderNavigation on the calling thread's looper; it holds the auto-hide posted
	 * by startDisplayTimer.
	 */
	protected Handler handlerNavigationHelpers;

	// Navigation helper keys
	protected static final String NH_TOP = "NH_TOP";
	protected static final String NH_BOTTOM = "NH_BOTTOM";
	protected static final String NH_LEFT_RIGHT_CONTAINER = "NH_LEFT_RIGHT_CONTAINER";
	protected static final String NH_LEFT = "NH_LEFT";
	protected static final String NH_RIGHT = "NH_RIGHT";

	// Navigation helper views by key
	protected HashMap<String, LinearLayout> mNavHelpers = new HashMap<>();

	// Helper views
	private LinearLayout topHelper;
	private LinearLayout bottomDownHelper;
	private RelativeLayout bottomLeftRightHelper;

	private FrameLayout strut;

	// Helper text style and report mode
	private String reportAssignmentMode;
	private Typeface typeface;
	private int fontColor;

	private Book book;
	/**
	 * True from setReaderNavigation until the first display; while true, onPageFinished may
	 * trigger a show and showNavigationHelpers displays unconditionally.
	 */
	private boolean firstShow;
	private AppCompatActivity activity;
	/**
	 * Set to VISIBLE by displayHelpers and to GONE by hideShownHelpers, and -1 until either runs.
	 * A refresh that is not forced redisplays the helpers only while this is VISIBLE.
	 */
	private int savedVisibility = -1;
	private IReaderNavigation readerNavigation;

	// Report badge
	Content reportContent = new Content();

	// Exercise Done IDs
	private HashSet<String> exerciseDoneIds = new HashSet<>();

	// Enable helpers
	private boolean helpersEnabled = true;

	public static NavigationHelpers getInstance() {
		if (instance == null) {
			instance = new NavigationHelpers();
		}
		return instance;
	}

	public void addExerciseDone(String contentId) {

		exerciseDoneIds.add(contentId);
	}

	public void disableHelpers() {

		helpersEnabled = false;
		hideNavigationHelpers();
	}

	public void enableHelpers() {

		helpersEnabled = true;
	}

	/**
	 * topHelper and bottomDownHelper are used without a null check, so this must only run after
	 * initViews has bound them; the left/right bar is optional in the layout.
	 */
	public void hideNavigationHelpers() {
		topHelper.setVisibility(View.GONE);
		bottomDownHelper.setVisibility(View.GONE);

		if (bottomLeftRightHelper != null) {
			bottomLeftRightHelper.setVisibility(View.GONE);
		}
	}

	/**
	 * Skips event-bus registration when already registered. Reads the helper typeface, text colour
	 * and report display mode from the app configuration.
	 */
	public void init(Context context) {
		if (!EventsManager.getEventBus().isRegistered(this)) EventsManager.getEventBus().register(this);

		// Get Report typeface
		typeface = FontManager.getInstance().getTypeFace(context, ConfigManager.getInstance().getConfigApp().theme.getTheme().fontSemiBold.getValue());

		// Get the Report Font Color
		fontColor = ConfigManager.getInstance().getConfigApp().theme.getTheme().fontDarkGrey.getValue();

		// Assignment report mode
		reportAssignmentMode = ConfigManager.getInstance().getConfigApp().screens.reader.navigation_helpers.display_report_assignment.getValue();
	}

	/**
	 * Any page change refreshes the helpers for the current web view without forcing them; whether
	 * they appear depends on firstShow, savedVisibility or reflow mode.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PageChangedEvent event) {
		showNavigationHelpers(readerNavigation.getCurrentWebView(), false);
	}

	/**
	 * Acts only before the first display, and only for the web view whose content path equals the
	 * engine's current page id, so other web views finishing their load are ignored.
	 */
	@Override
	public void onPageFinished(WebView webView, String path) {
		GtWebView gtWebView = (GtWebView) webView;

		Content content = gtWebView.getContent();

		if (firstShow) {
			if (content.getPath().equals(ReaderEngine.getInstance().getCurrentPageId())) {
				showNavigationHelpers(gtWebView, false);
			}
		}
	}

	public void saveCurrentNavHelpersVisibility(int visibility) {
		savedVisibility = visibility;
	}

	public void setReaderNavigation(AppCompatActivity activity, IReaderNavigation readerNavigation) {
		this.activity = activity;
		init(activity);

		handlerNavigationHelpers = new Handler();
		this.readerNavigation = readerNavigation;

		exerciseDoneIds.clear();
		firstShow = true;

		// initListeners must precede initViews, because registerHelper attaches the listener
		// fields; in the other order the helpers would get null listeners and ignore clicks.
		initListeners();
		initViews();
	}

	/**
	 * Looks helpers up in the window's decor view, hides them all, turns the arrow icons by fixed
	 * angles, then registers the clickable parts. Left and right share the left/right listener.
	 */
	private void initViews() {
		View view = activity.getWindow().getDecorView();

		topHelper = view.findViewById(R.id.nav_helper_top);
		bottomDownHelper = view.findViewById(R.id.nav_helper_bottom_down);
		bottomLeftRightHelper = view.findViewById(R.id.nav_helper_bottom_left_right);
		strut = view.findViewById(R.id.strut);

		hideNavigationHelpers();

		// Set Top Arrow HorizontalRotation
		((ImageView) view.findViewById(R.id.nav_helper_top_icon)).setRotation(90);

		// Set Bottom Arrow HorizontalRotation
		((ImageView) view.findViewById(R.id.nav_helper_bottom_icon)).setRotation(-90);

		// Set Bottom Right Arrow HorizontalRotation
		((ImageView) view.findViewById(R.id.nav_helper_bottom_right_icon)).setRotation(180);

		registerHelper(view, NH_LEFT, R.id.nav_helper_bottom_left);
		registerHelper(view, NH_RIGHT, R.id.nav_helper_bottom_right);

		registerHelper(view, NH_TOP, R.id.nav_helper_top);
		registerHelper(view, NH_BOTTOM, R.id.nav_helper_bottom_down);
	}

	/**
	 * Target of the display timer: hides only helpers that are currently visible, then records
	 * GONE so later page changes do not bring them back through the savedVisibility branch.
	 */
	private void hideShownHelpers() {
		if (bottomLeftRightHelper != null && bottomLeftRightHelper.getVisibility() == View.VISIBLE) {
			hideHelper(bottomLeftRightHelper, true);
		}

		if (topHelper != null && topHelper.getVisibility() == View.VISIBLE) {
			hideHelper(topHelper, true);
		}

		if (bottomDownHelper != null && bottomDownHelper.getVisibility() == View.VISIBLE) {
			hideHelper(bottomDownHelper, true);
		}
		saveCurrentNavHelpersVisibility(View.GONE);
	}

	/**
	 * Positions -1 and -2 are the only scroll positions that trigger a show, and they pass
	 * restartDisplayTime true, which forces a display.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(GtWebView.WebViewScrollEvent event) {
		if (event.getPosition() == -1 || event.getPosition() == -2) {
			showNavigationHelpers(event.getWebView(), true);
		}
	}

	/**
	 * Marks the exercise done before refreshing, so the refresh no longer strips the previous/next
	 * helpers from that page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SaveExerciseEvent event) {
		addExerciseDone(event.getContent().getPath());
		showNavigationHelpers(event.getWebView(), false);
	}

	/**
	 * The tag is the page id written by setHelperText, and untagged views ignore clicks. A
	 * "##REPORT##" tag opens the assignment report for the engine's content id. Otherwise left and
	 * right go to the tagged page at position 0, while top and bottom ignore the tag value and let
	 * the navigation move itself.
	 */
	private void onHelperClick(View v, String part) {
		if (v.getTag() != null) {
			String pageId = (String) v.getTag();

			if (pageId.equals("##REPORT##")) {
				AssignmentReportActivity.startActiviy(activity, ReaderEngine.getInstance().getContentId());
			} else {
				switch (part) {
					case NH_LEFT_RIGHT_CONTAINER:
						readerNavigation.goToPage(new ReaderEngine.PagePosition(pageId, 0));
						break;
					case NH_TOP:
						readerNavigation.goToTopPage();
						break;
					case NH_BOTTOM:
						readerNavigation.goToBottomPage();
						break;
				}
			}
		}
	}

	// Listeners
	protected View.OnClickListener mNavHelpersLeftRightClickListener;
	protected View.OnClickListener mNavHelpersTopClickListener;
	protected View.OnClickListener mNavHelpersBottomClickListener;

	/**
	 * Each listener forwards the clicked view and its helper key to onHelperClick.
	 */
	private void initListeners() {
		mNavHelpersLeftRightClickListener = v -> onHelperClick(v, NH_LEFT_RIGHT_CONTAINER);
		mNavHelpersTopClickListener = v -> onHelperClick(v, NH_TOP);
		mNavHelpersBottomClickListener = v -> onHelperClick(v, NH_BOTTOM);
	}

	/**
	 * A view missing from the layout is skipped entirely, getting neither a listener nor a map
	 * entry.
	 */
	private void registerHelper(View v, String part, int id) {
		LinearLayout linearLayout = v.findViewById(id);

		if (linearLayout != null) {

			switch (part) {
				case NH_RIGHT:
				case NH_LEFT:
					linearLayout.setOnClickListener(mNavHelpersLeftRightClickListener);
					break;
				case NH_TOP:
					linearLayout.setOnClickListener(mNavHelpersTopClickListener);
					break;
				case NH_BOTTOM:
					linearLayout.setOnClickListener(mNavHelpersBottomClickListener);
					break;
				default:
					break;
			}

			// Keep the link with the corresponding Navigation Helper
			mNavHelpers.put(part, linearLayout);
		}
	}

	/**
	 * Acts only when a next page exists, the engine has an assignment and the desk report is
	 * enabled in config. With mode "always" it fills reportContent with the evaluation title and
	 * type "REPORT".
	 */
	private void prepareReport(String target, boolean lastPage) {
		if (target != null) {
			// The page has an assignment
			if (ReaderEngine.getInstance().getAssignment() != null && ConfigManager.getInstance().getConfigApp().screens.desk.report.getValue()) {
				// And we always display the assignment report
				if (reportAssignmentMode.equals("always")) {
					lastPage = true;
				} else if (reportAssignmentMode.equals("ifexercise")) {
				}
			}

			// The assignment should be displayed
			if (lastPage) {
				reportContent.mTitle = StringUtils.getString("GT_CONTENT_EVALUATION_LAST_RESULTS");
				reportContent.mType = "REPORT";
			}
		}
	}

	/**
	 * Top and bottom follow their ids: null hides the helper, otherwise its tag and text are set
	 * and it is shown. Left and right get text only when their id exists. The bar is shown when at
	 * least one side exists and all its views are bound, with a missing side INVISIBLE so the
	 * other keeps its place, and the strut visible only with both sides. With neither side the bar
	 * keeps its current visibility.
	 */
	private void displayHelpers(String upPageID_, String downPageID_, String leftPageID_, String rightPageID_, boolean lastPage) {
		// Up Helper
		if (upPageID_ == null) {
			hideHelper(mNavHelpers.get(NH_TOP), lastPage);
		} else {
			setHelperText(mNavHelpers.get(NH_TOP), R.id.nav_helper_text_top, upPageID_);
			showHelper(mNavHelpers.get(NH_TOP), lastPage);
		}

		// Down Helper
		if (downPageID_ == null) {
			hideHelper(mNavHelpers.get(NH_BOTTOM), lastPage);
		} else {
			setHelperText(mNavHelpers.get(NH_BOTTOM), R.id.nav_helper_text_bottom, downPageID_);
			showHelper(mNavHelpers.get(NH_BOTTOM), lastPage);
		}

		// Left Helper
		if (leftPageID_ != null) {
			setHelperText(mNavHelpers.get(NH_LEFT), R.id.nav_helper_text_left, leftPageID_);
		}

		// Right Helper
		if (rightPageID_ != null) {
			setHelperText(mNavHelpers.get(NH_RIGHT), R.id.nav_helper_text_right, rightPageID_);
		}

		// Left / Right Helper
		if ((leftPageID_ != null || rightPageID_ != null) && bottomLeftRightHelper != null && strut != null
				&& mNavHelpers.get(NH_LEFT) != null && mNavHelpers.get(NH_RIGHT) != null) {
			mNavHelpers.get(NH_LEFT).setVisibility(leftPageID_ != null ? View.VISIBLE : View.INVISIBLE);
			mNavHelpers.get(NH_RIGHT).setVisibility(rightPageID_ != null ? View.VISIBLE : View.INVISIBLE);
			strut.setVisibility(rightPageID_ != null && leftPageID_ != null ? View.VISIBLE : View.INVISIBLE);

			showHelper(bottomLeftRightHelper, lastPage);
		}
		saveCurrentNavHelpersVisibility(View.VISIBLE);
	}

	private void showHelper(View v, boolean lastPage) {
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores pageId as the click tag even when the text view is missing. The label is the page
	 * title with HTML removed by Jsoup, falling back to the page's unit title, then to empty text.
	 */
	private void setHelperText(View v, int fieldId, String pageId) {
		if( v == null ) return;
		v.setTag(pageId);

		TextView tv = v.findViewById(fieldId);

		if(tv != null){
			ViewUtils.setTextTypeFace(typeface, tv);
			tv.setTextColor(fontColor);

			// Set the text
			String title = Jsoup.parse(book.getPageTitle(pageId)).text();

			if (!title.isEmpty()) {
				tv.setText(title);
			} else {
				title = Jsoup.parse(book.getPageUnitTitle(pageId)).text();

				if (!title.isEmpty()) {
					tv.setText(title);
				} else {
					tv.setText("");
				}
			}
		}


	}

	private void hideHelper(ViewGroup vg, boolean lastPage) {
		vg.setVisibility(View.GONE);
	}

	private void showNavigationHelpers(GtWebView wv, boolean restartDisplayTime) {
		if (wv == null || !helpersEnabled) return;

		// Reads the book afresh on each call and keeps it in the field that setHelperText uses for
		// titles.
		String bookPath = readerNavigation.getCurrentContent();
		book = ReaderEngine.getInstance().getBook();

		Log.d("NavigationHelpers", "showNavigationHelpers " + book.getPageTitle(bookPath) + "\n\twv: " + wv);

		// Retrieve the corresponding ids for next / previous pages
		String leftPageID = readerNavigation.getPreviousPage();
		String rightPageID = readerNavigation.getNextPage();

		// Retrieve the corresponding ids for top / bt pages
		String upPageID = readerNavigation.getTopPage();
		String downPageID = readerNavigation.getBottomPage();

		boolean show = false;

		// prepareReport sees the next page id before the exercise check below can null it.
		prepareReport(rightPageID, false);

		// Check here initial condition if we want to hide right/left page
		if (book.getPageType(bookPath) != null) {
			if (book.getPageType(bookPath).equals("exercise")) {

				// If we never do the exercise => hide left/right page
				boolean exerciseDone = exerciseDoneIds.contains(bookPath);
				Log.v("NavigationHelpers", "Exercise Done : " + exerciseDone + " (" + book.getPageTitle(bookPath) + ")");

				if (!exerciseDone) {
					leftPageID = null;
					rightPageID = null;
					if (bottomLeftRightHelper != null) bottomLeftRightHelper.setVisibility(View.GONE);
				}
			}
		}

		// Hide top / bottom helpers while the page can still scroll that way
		boolean canScrollDown = wv.canScrollVertically(1);
		boolean canScrollUp = wv.canScrollVertically(-1);

		// canScrollVertically(1) is true while content remains below. A page scrolled to its
		// bottom therefore keeps downPageID, one at its top keeps upPageID, and a page shorter
		// than the view keeps both.
		if (canScrollDown) downPageID = null;
		if (canScrollUp) upPageID = null;

		// Decide whether the helpers should be shown
		if (firstShow) {
			// The first display always shows and clears firstShow, so onPageFinished stops
			// triggering shows.
			displayHelpers(upPageID, downPageID, leftPageID, rightPageID, false);
			show = true;
			firstShow = false;
		} else {
			// Later calls show only when forced by a scroll event, when the last recorded state
			// was VISIBLE, or when the web view is in reflow mode. Otherwise nothing is shown and
			// the pending timer is left alone.
			if (restartDisplayTime) {
				displayHelpers(upPageID, downPageID, leftPageID, rightPageID, true);

				// Force to show
				show = true;
			} else if (savedVisibility == View.VISIBLE) {
				// Retrieve the saved visibility and show
				displayHelpers(upPageID, downPageID, leftPageID, rightPageID, false);

				// Force to show
				show = true;
			} else {
				if (wv.isReflowMode()) {
					displayHelpers(upPageID, downPageID, leftPageID, rightPageID, true);

					// Force to show
					show = true;
				}
			}
		}

		if (show) startDisplayTimer();
	}

	/**
	 * display_time comes from the default book config, or 0 when navigation_helpers is absent.
	 * Pending hides are removed first so each show restarts the countdown. A value of 3000 hides
	 * the helpers 3000 ms after the latest show, while 0 leaves them until something else hides
	 * them.
	 */
	private void startDisplayTimer() {
		// Hide the helpers after the configured display time
		int navHelperDisplayTime = 0;

		if (ConfigManager.getInstance().getDefaultConfigBook().navigation_helpers != null) {
			navHelperDisplayTime = ConfigManager.getInstance().getDefaultConfigBook().navigation_helpers.display_time.getValue();
		} else {
			navHelperDisplayTime = 0;
		}

		handlerNavigationHelpers.removeCallbacksAndMessages(null);
		if (navHelperDisplayTime > 0) {
			handlerNavigationHelpers.postDelayed(this::hideShownHelpers, navHelperDisplayTime);
		}
	}
}
