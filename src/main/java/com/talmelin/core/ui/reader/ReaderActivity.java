/*
 * Hosts the book reader screen: it picks a horizontal or vertical navigator from the open book's
 * format, rendition and config, then wires the top bar, sidebar drawer, page seek bar and search.
 * Reading state mostly lives in singletons such as ReaderEngine, HighlightManager, NoteUIManager
 * and FloatingToolbarManager, which this activity drives from UI callbacks and from events it
 * subscribes to on the main thread. onCreate sets the layout and calls refreshReader, whose steps
 * depend on views and the navigator set by earlier steps. Navigation requests pass through
 * pendingPagePosition and goToPendingPosition, and evaluation assignments add a per-tick countdown
 * that can end the session.
 */
package com.talmelin.core.ui.reader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.talmelin.core.R;
import com.talmelin.core.analytics.events.AnalyticsEventListen;
import com.talmelin.core.config.v3.book.ConfigBookSidebar;
import com.talmelin.core.config.v4.app.ConfigAppTermsAndConditions;
import com.talmelin.core.dictionary.DictionaryDialog;
import com.talmelin.core.dictionary.wiktionary.WiktionaryBottomSheet;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.ReaderEngine.PagePosition;
import com.talmelin.core.engines.reader.events.AudioPlayerEvent;
import com.talmelin.core.engines.reader.events.DeleteRecordResponseEvent;
import com.talmelin.core.engines.reader.events.GoToPageEvent;
import com.talmelin.core.engines.reader.events.HighlightSelectedEvent;
import com.talmelin.core.engines.reader.events.RecordResponseEvent;
import com.talmelin.core.engines.reader.events.SelectedTextEvent;
import com.talmelin.core.engines.reader.events.ToggleTopBarEvent;
import com.talmelin.core.engines.reader.listeners.OnOpenImageListener;
import com.talmelin.core.engines.reader.listeners.OnPageFinishedListener;
import com.talmelin.core.engines.reader.listeners.OnText2SpeechListener;
import com.talmelin.core.events.TouchTableEvent;
import com.talmelin.core.events.app.ConfigChangedEvent;
import com.talmelin.core.events.app.LanguageChangedEvent;
import com.talmelin.core.events.reader.ClickOnWebviewEvent;
import com.talmelin.core.events.reader.NoteUIEvent;
import com.talmelin.core.events.synchronization.SynchroEvent;
import com.talmelin.core.managers.AccessibilityManager;
import com.talmelin.core.managers.AssignmentEvaluationManager;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.CustomerSupportManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.FontManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.PrivacyPolicyManager;
import com.talmelin.core.managers.ReaderActionModeManager;
import com.talmelin.core.managers.SynchronizationManager;
import com.talmelin.core.managers.TermsAndConditionsManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.managers.tts.TTSItems;
import com.talmelin.core.managers.tts.TtsManager;
import com.talmelin.core.managers.userinputs.BookmarkManager;
import com.talmelin.core.managers.userinputs.ExerciseManager;
import com.talmelin.core.managers.userinputs.HighlightManager;
import com.talmelin.core.managers.userinputs.NoteManager;
import com.talmelin.core.models.Accessibility;
import com.talmelin.core.models.book.v1.BookTocEntry;
import com.talmelin.core.models.book.v1.ContentLink;
import com.talmelin.core.models.book.v2.Assignment;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.book.v2.Content;
import com.talmelin.core.models.exercise.AudioResponseExercise;
import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.notifications.NotificationsEngine;
import com.talmelin.core.services.ConnectivityService;
import com.talmelin.core.ui.AskDialog;
import com.talmelin.core.ui.BaseActivity;
import com.talmelin.core.ui.GtAlertDialogs;
import com.talmelin.core.ui.ReaderActivityJSBook;
import com.talmelin.core.ui.accessibility.AccessibilityDialogFragment;
import com.talmelin.core.ui.accessibility.AccessibilityFragmentListener;
import com.talmelin.core.ui.actionbars.FloatingToolbarManager;
import com.talmelin.core.ui.assignment.AssignmentReportActivity;
import com.talmelin.core.ui.assignment.QuitEvaluationDialog;
import com.talmelin.core.ui.assignment.TimeElapsedDialog;
import com.talmelin.core.ui.events.PageChangedEvent;
import com.talmelin.core.ui.events.SubPageChangedEvent;
import com.talmelin.core.ui.popup.ImageViewFragment;
import com.talmelin.core.ui.reader.horizontalpager.HorizontalContentPager;
import com.talmelin.core.ui.reader.sidebar.SidebarGenericFragment;
import com.talmelin.core.ui.reader.verticalpager.VerticalContentPager;
import com.talmelin.core.ui.reader.verticalpager.VerticalNavigator;
import com.talmelin.core.ui.reader.videofullscreen.VideoFullScreenEvent;
import com.talmelin.core.ui.reader.videofullscreen.VideoFullScreenManager;
import com.talmelin.core.ui.userinputs.AnnotationUpdateEvent;
import com.talmelin.core.ui.userinputs.UserInputItem;
import com.talmelin.core.ui.userinputs.UserInputsUtils;
import com.talmelin.core.utils.ColorUtils;
import com.talmelin.core.utils.FileUtils;
import com.talmelin.core.utils.Metrics;
import com.talmelin.core.utils.StringUtils;
import com.talmelin.core.utils.TaskScheduler;
import com.talmelin.core.utils.UrlUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReaderActivity extends BaseActivity implements SidebarGenericFragment.OnSidebarFragmentInteractionListener, OnPageFinishedListener, AccessibilityFragmentListener, OnOpenImageListener, OnText2SpeechListener, SearchUiController.ISearchUIControllerListener {

    // -- Constants

    private final static String TAG = "Reader";
    /**
     * Parsed once when the class loads; CELL_UNDERLINE_COLOR below reuses this same value, so
     * changing it changes both.
     */
    public static final int HIGHLIGHT_COLORS = ColorUtils.parse("rgba(255, 235, 59, 1)");
    public static final int CELL_BACKGROUND_COLOR = ColorUtils.parse("#ffffff");
    public static final int CELL_TEXT_COLOR = ColorUtils.parse("#333333");
    public static final int CELL_SELECTION_COLOR = ColorUtils.parse("#e3f2fd");
    public static final int CELL_SELECTION_TEXT_COLOR = ColorUtils.parse("#0d47a1");
    public static final int CELL_UNDERLINE_COLOR = HIGHLIGHT_COLORS;

    // -- Attributes

    private IReaderNavigation readerNavigation;
    /**
     * Looked up from the fragment manager in initViews; it stays null until then, so drawer setup
     * and page-change handling must run after initViews.
     */
    private SidebarGenericFragment sidebarFragment;
    private SearchUiController searchController;
    private DrawerLayout sidebarDrawer;
    /**
     * Kept so setupSidebarDrawer can remove the previous listener before adding a new one;
     * refreshReader can run more than once (on config changes), and without the removal each run
     * would stack another listener.
     */
    private DrawerLayout.DrawerListener sidebarDrawerListener;
    private TextView pageNumberView;
    private TextView titleView;
    /**
     * Set to false while the search view is expanded and back to true by resetTopBarNavIcon,
     * tracking whether the toolbar's navigation icon is the menu icon or the back arrow.
     */
    boolean menuIconEnabled = true;

    /**
     * Captured in setupMenuItems; it is null until the options menu is created, and the
     * icon-updating methods return early in that case.
     */
    private Menu optionsMenu;
    /**
     * Both the handler and its runnable are replaced on each scheduleTopBarHide call and nulled by
     * hideTopBar, so a non-null handler means a hide is still pending.
     */
    private Handler hideBarHandler;
    private Runnable hideBarRunnable;

    /**
     * Non-null only while a video is in full screen; onBackPressed uses it to leave full screen
     * instead of leaving the reader.
     */
    private VideoFullScreenManager fullScreenManager;
    @Nullable
    private Float pendingScrollRatio;

    private SeekBar pageSeekBar;
    private TextView seekBarLabel;
    private View evaluationLayout;
    private LinearLayout doublePageNumbers;
    private TextView leftPageNumber;
    private TextView rightPageNumber;
    private TextView evaluationTimeView;
    /**
     * Counter for the evaluation countdown, loaded from AssignmentEvaluationManager in
     * setupActionBar and increased by one on every tick.
     */
    private long spentTime;
    private SimpleDateFormat timeFormat;
    private Runnable timeTickTask;
    private TaskScheduler taskScheduler;
    /**
     * True while the quit-evaluation dialog is up; tickEvaluationTime checks it so the
     * time-elapsed dialog does not open on top of it.
     */
    private boolean quitDialogShown;

    // toolbar

    private Toolbar toolbar;
    private View noteView;
    private View floatingToolbarAnchor;
    /**
     * Time of the last ClickOnWebviewEvent; the selection and highlight handlers compare it
     * against 300 ms windows to tell a tap from other selection changes.
     */
    private long lastClickTime;

    /**
     * Id of the audio player that last reported being shown; empty when none. Only a hide event
     * carrying this same id re-enables paging.
     */
    private String playingAudioId = "";

    /**
     * Holds the record request while the microphone permission prompt is open so
     * onRequestPermissionsResult can open the recorder afterwards.
     */
    private RecordResponseEvent pendingRecordEvent;
    /**
     * Target of a requested jump; goToPendingPosition consumes it and resets it to null, so each
     * position is navigated to at most once.
     */
    private PagePosition pendingPagePosition;
    private UserInputItem pendingUserInput;

    /**
     * Maps the book's sidebar display mode to drawer gravity: RIGHT gives Gravity.END, any other
     * mode gives Gravity.START. The same value positions the drawer and opens it from the home
     * button.
     */
    private int getSidebarGravity(){
        return ReaderEngine.getInstance().getConfigBook().sidebar.display_mode.getValue().intValue() == ConfigBookSidebar.SidebarDisplayMode.RIGHT.getValue() ? Gravity.END : Gravity.START;
    }

    /**
     * A pending quit-evaluation dialog takes priority over leaving. Otherwise readerHomeAction 0
     * closes the activity, 1 opens the "desk" view through WorkflowManager, and any other value
     * does nothing.
     */
    private void goHome(){
        if (!showQuitEvaluationIfNeeded()) {
            switch (ConfigManager.getInstance().getInternalConfig().readerHomeAction) {
                case 0:
                    finish();
                    break;
                case 1:
                    WorkflowManager.getInstance().displayView(ReaderActivity.this, "desk", true);
                    break;
            }
        }
    }

    /**
     * Clearing the field after navigating matters: sidebar handlers call this directly and the
     * drawer-closed listener calls it again, and the second call then finds null and does not
     * navigate twice.
     */
    private void goToPendingPosition() {
        if (pendingPagePosition != null) {
            readerNavigation.goToPage(pendingPagePosition);
            pendingPagePosition = null;
        }
    }

    /**
     * Needs initViews to have run first, because it reads sidebarDrawer, the sidebar fragment,
     * searchController and pageSeekBar, and the listeners use readerNavigation set by
     * setupReaderNavigation.
     */
    private void setupSidebarDrawer() {
        if (sidebarDrawer != null) {
            sidebarDrawer.removeDrawerListener(sidebarDrawerListener);
            sidebarDrawerListener = new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Syncs the sidebar selection to the anchor nearest the current reading
                    // position each time the drawer opens.
                    selectNearestAnchor();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Navigation requested from the sidebar happens at closing time when it was
                    // not already consumed.
                    goToPendingPosition();
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            };
            sidebarDrawer.addDrawerListener(sidebarDrawerListener);
        }

        // Tablets get a third of the screen width and phones nine tenths; for example a 1200 px
        // tablet gives 400 px and a 1080 px phone gives 1080 * 9 / 10 = 972 px.
        int sideBarSize = Metrics.isTablet(getApplicationContext()) ? getResources().getDisplayMetrics().widthPixels / 3 : getResources().getDisplayMetrics().widthPixels * 9 / 10;

        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) getSidebarFragment().getLayout().getLayoutParams();
        params.width = sideBarSize;
        getSidebarFragment().getLayout().setLayoutParams(params);

        // Set Sidebar position
        DrawerLayout.LayoutParams params_gravity = (DrawerLayout.LayoutParams) getSidebarFragment().getLayout().getLayoutParams();
        params_gravity.gravity = getSidebarGravity();

        searchController.init();

        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Places the title label over the thumb. With width 500, thumb offset 20, max 9
                // and progress 3, offset is (500 - 40) * 3 / 9 = 153 in integer math; max 0 gives
                // offset 0 and avoids dividing by zero.
                int offset = pageSeekBar.getMax() != 0 ?
                        (pageSeekBar.getWidth() - pageSeekBar.getThumbOffset() * 2) * progress
                        / pageSeekBar.getMax() : 0;

                Book book = ReaderEngine.getInstance().getBook();

                // Progress is used as a spine index; a value past the spine list shows an empty
                // title instead of throwing.
                String title = progress < book.getSpineIds().size() ? book.getHtmlPageTitle(book.getSpineIds().get(progress)).toString() : "";
                seekBarLabel.setText(title);
                seekBarLabel.setX(pageSeekBar.getX() + offset + pageSeekBar.getThumbOffset() / 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarLabel.setVisibility(View.GONE);
                Book book = ReaderEngine.getInstance().getBook();
                // Navigation waits for the finger to lift, so dragging only previews titles; the
                // jump lands at offset 0 of the chosen spine page.
                readerNavigation.goToPage(new PagePosition(book.getSpineIds().get(pageSeekBar.getProgress()), 0));
            }
        });
    }

    /**
     * Inverse of computeScrollRatio, run after leaving full-screen video. With content height
     * 3000, top 0 and ratio 0.5 it scrolls to y = 1500. The ratio is cleared afterwards so it is
     * applied once.
     */
    private void restoreScrollRatio() {
        float contentPosition = readerNavigation.getCurrentWebView().getContentHeight() - readerNavigation.getCurrentWebView().getTop();
        float pos = pendingScrollRatio * contentPosition;
        int wantedYPos = Math.round((float) readerNavigation.getCurrentWebView().getTop() + pos);
        readerNavigation.getCurrentWebView().scrollTo(0, wantedYPos);
        pendingScrollRatio = null;
    }

    /**
     * Dropping the handler references marks that no hide is pending, so the next
     * scheduleTopBarHide starts fresh.
     */
    private void hideTopBar() {
        getSupportActionBar().hide();
        hideBarRunnable = null;
        hideBarHandler = null;
    }

    // -- Public methods

    public static void launch(Context context) {
        if (ReaderEngine.getInstance().getAssignment() == null &&
                ReaderEngine.getInstance().getBook() != null &&
                ReaderEngine.getInstance().getConfigBook().config4 != null &&
                ReaderEngine.getInstance().getConfigBook().config4.getAutonomous()) {
            ReaderActivityJSBook.launch(context);
        } else if (ReaderEngine.getInstance().getBook() == null && ReaderEngine.getInstance().getAssignment() == null) {
            // Unable to open content
            Toast.makeText(context, "Unfortunately we are unable to open this content, please contact support.", Toast.LENGTH_LONG).show();
        }
        else {
            Intent intent = new Intent(context, ReaderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Dictionary lookup needs a connection. A current highlight supplies the text directly;
     * otherwise the web view's current selection is fetched by script and handled in
     * handleSelectedText. Offline, an alert offers retryLookup, which calls this method again.
     */
    private void lookupSelection() {
        if (ConnectivityService.isConnected()) {
            if ( HighlightManager.getInstance().getCurrentHighlight() != null) {
                showWiktionary(HighlightManager.getInstance().getCurrentHighlight().getSelectedText());
            } else {
                getReaderNav().getCurrentWebView().evaluateJavascript("(function(){ return getCurrentSelection(); })()",
                        value -> handleSelectedText(value));
            }
        } else {
            GtAlertDialogs.alertNoConnection(this.getSupportFragmentManager(), this::retryLookup);
        }
    }

    /**
     * Builds the action bar only when the book config enables the top bar; when disabled the
     * toolbar is just hidden.
     */
    private void setupTopBarVisibility() {
        if (ReaderEngine.getInstance().getConfigBook().topbar.enable.getValue()) {
            setupActionBar(false);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the navigator: REFLOW always uses the horizontal pager; NORMAL and FIXED_LAYOUT use
     * the vertical pager only when config4 exists and its pagination equals "vertical", else the
     * horizontal pager. Each branch registers the navigator with NavigationHelpers and returns.
     */
    private void setupReaderNavigation() {
        switch (ReaderEngine.getInstance().getBook().getFormat()) {
            case GT:
            case PDF_HTML:
            case EPUB3:
                switch (ReaderEngine.getInstance().getBook().getRendition()) {
                    case REFLOW:
                        HorizontalContentPager navigator = findViewById(R.id.horizontalpager);
                        navigator.setVisibility(View.VISIBLE);
                        navigator.setActivity(this);
                        navigator.init(ReaderEngine.getInstance().getBook().getSpineIds());
                        readerNavigation = navigator;
                        NavigationHelpers.getInstance().setReaderNavigation(this, readerNavigation);
                        return;

                    case NORMAL:
                    case FIXED_LAYOUT: {
                        boolean vertical = ReaderEngine.getInstance().getConfigBook().config4 != null ? ReaderEngine.getInstance().getConfigBook().config4.getNavigation().getPagination().equals("vertical") : false;
                        if (vertical) {
                            // The vertical navigator is created here and bound to the layout's
                            // pager; setPager comes before start and init so both act on that
                            // pager.
                            VerticalNavigator navigator2 = new VerticalNavigator();

                            VerticalContentPager pager = findViewById(R.id.verticalpager);
                            pager.setActivity(this);
                            navigator2.setPager(pager);
                            navigator2.start();
                            navigator2.init(ReaderEngine.getInstance().getBook().getSpineIds());
                            pager.setVisibility(View.VISIBLE);

                            readerNavigation = navigator2;
                            NavigationHelpers.getInstance().setReaderNavigation(this, readerNavigation);
                            return;
                        } else {
                            HorizontalContentPager navigator3 = findViewById(R.id.horizontalpager);
                            navigator3.setVisibility(View.VISIBLE);
                            navigator3.setActivity(this);
                            navigator3.init(ReaderEngine.getInstance().getBook().getSpineIds());

                            readerNavigation = navigator3;
                            NavigationHelpers.getInstance().setReaderNavigation(this, readerNavigation);
                            return;
                        }
                    }
                }
                // Other renditions fall through
            default:
                // Formats or renditions without a branch above register whatever navigator the
                // field already holds.
                NavigationHelpers.getInstance().setReaderNavigation(this, readerNavigation);
                break;
        }
    }

    /**
     * Only LANDSCAPE and PORTRAIT lock the screen; any other book orientation leaves the requested
     * orientation as it was.
     */
    private void applyOrientation() {
        if (ReaderEngine.getInstance().getBook() != null) {
            switch (ReaderEngine.getInstance().getBook().getOrientation()) {
                case LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        }
    }

    /**
     * A timeout of 0 or less disables auto-hide. Any pending hide is cancelled before a new one is
     * posted, so repeated calls restart the timer instead of queuing several hides. The value goes
     * to postDelayed, so it is read as milliseconds.
     */
    private void scheduleTopBarHide() {
        int topBarTimeout = ReaderEngine.getInstance().getConfigBook().topbar.timeout.getValue();
        if (topBarTimeout > 0) {
            if (hideBarHandler != null) {
                hideBarHandler.removeCallbacks(hideBarRunnable);
                hideBarRunnable = null;
            }
            hideBarRunnable = () -> hideTopBar();
            hideBarHandler = new Handler();
            hideBarHandler.postDelayed(hideBarRunnable, topBarTimeout);
        }
    }

    /**
     * Rebuilds the whole reader; called from onCreate and again on ConfigChangedEvent. Order
     * matters: the top bar creates the toolbar, the navigator must exist before views and drawer
     * listeners use it, and initViews must precede setupSidebarDrawer.
     */
    private void refreshReader() {
        setupTopBarVisibility();
        setupReaderNavigation();
        initViews();
        setupSidebarDrawer();

        // Update title
        if (ReaderEngine.getInstance().getAssignment() != null) {
            setTitle(ReaderEngine.getInstance().getAssignment().getHtmlTitle());
        } else if (ReaderEngine.getInstance().getBook() != null) {
            setTitle(ReaderEngine.getInstance().getBook().getHtmlTitle());
        }

        // Request code 101 is the one onActivityResult forwards back to TTSUiManager.
        TTSUiManager.getInstance().init(this, 101);
        FloatingToolbarManager.getInstance().init(this, (MaterialCardView) floatingToolbarAnchor, new FloatingToolbarManager.IToolbarResult() {
            @Override
            public void onColor(int color) {
                // With no highlight selected, the chosen color becomes the current color and a new
                // highlight is made from the selection; with one selected, only its color changes.
                GtWebView webView = readerNavigation.getCurrentWebView();
                if (HighlightManager.getInstance().getCurrentHighlight() == null) {
                    HighlightManager.getInstance().setCurrentColor(color);
                    HighlightManager.getInstance().addHighlight(webView);
                } else {
                    Highlight h = HighlightManager.getInstance().getCurrentHighlight();
                    HighlightManager.getInstance().setHighlightColor(webView, h.getId(), color, true);
                }
            }

            @Override
            public void onCreateNote() {
                // Note creation is handed to onEvent(NoteUIEvent): cause 1 first highlights the
                // selection, cause 2 attaches the note to the selected highlight. The floating
                // toolbar is closed in both cases.
                if (HighlightManager.getInstance().getCurrentHighlight() == null) {
                    HighlightManager.getInstance().setCurrentHighlight(null);
                    NoteManager.getInstance().setCurrentNote(null);
                    // new note, a selection has to be highlighted first
                    EventsManager.getEventBus().post(new NoteUIEvent(1));
                } else {
                    NoteManager.getInstance().setCurrentNote(null);
                    // new note on the current highlight
                    EventsManager.getEventBus().post(new NoteUIEvent(2));
                }
                FloatingToolbarManager.getInstance().stop();
            }

            @Override
            public void onSpeak() {
                // Ignores the tap while speech is already running, so a second tap does not
                // restart or overlap it.
                if (TtsManager.getInstance().isSpeaking()) {
                    return;
                }
                FloatingToolbarManager.getInstance().stop();

                // Start speaking
                Highlight h = HighlightManager.getInstance().getCurrentHighlight();
                if (h == null) {
                    GtWebView webView = readerNavigation.getCurrentWebView();
                    TtsManager.getInstance().setContext(webView);
                    // Without a highlight, the page script analyses the live selection and returns
                    // JSON that speakFromJson turns into TTSItems; the reflow flag and background
                    // color are passed as script arguments. A highlight is spoken directly from
                    // its stored text.
                    webView.evaluateJavascript(String.format("(function(){ return GtTtsEngine.analyzeSelection({" +
                            "reflow:%s," +
                            "bgColor:'%s'" +
                            "}); })()", webView.isReflowMode() ? "true" : "false", "#00a8f3"), value -> speakFromJson(value));
                } else {
                    TtsManager.getInstance().speakFree(h.getSelectedText());
                }
            }

            @Override
            public void onDelete() {
                Highlight h = HighlightManager.getInstance().getCurrentHighlight();
                if (h != null) {
                    // Deletion needs a confirmed dialog; nothing happens when no highlight is
                    // selected.
                    AskDialog.confirmDelete(ReaderActivity.this, (dialog, which) -> deleteHighlightConfirmed(h, dialog, which));
                }
            }

            private void deleteHighlightConfirmed(Highlight h, DialogInterface dialog, int which) {
                // Only the positive button deletes, but the floating toolbar closes for any
                // answer.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    HighlightManager.getInstance().deleteHighlight(getReaderNav().getCurrentWebView(), h.getId(), true);
                }
                FloatingToolbarManager.getInstance().stop();
            }

            private void speakFromJson(String json) {
                Gson gson = new Gson();
                TTSItems items = gson.fromJson(json, TTSItems.class);
                // An analytics listen event is posted before playback starts, with source
                // selection and action play.
                EventsManager.getEventBus().post(new AnalyticsEventListen(AnalyticsEventListen.Source.selection, AnalyticsEventListen.Action.play, 0));
                TtsManager.getInstance().speakSelection(items);
            }

            @Override
            public void onDefinition() {
                // The app's dictionary setting picks the handler: the "cup" dictionary dialog
                // reads the text from ReaderActionModeManager, so a highlight's text is copied
                // there first; the generic dictionary goes through lookupSelection. With neither
                // set, nothing happens.
                if (ConfigManager.getInstance().getConfigApp().features.dictionary.isCupDictionary()) {
                    if ((HighlightManager.getInstance().getCurrentHighlight()) != null) {
                        ReaderActionModeManager.getInstance().setCurrentSelection(HighlightManager.getInstance().getCurrentHighlight().getSelectedText());
                    }
                    DictionaryDialog dictionaryDialog = new DictionaryDialog(ReaderActivity.this);
                    dictionaryDialog.show();
                } else if (ConfigManager.getInstance().getConfigApp().features.dictionary.isGenericDictionary()) {
                    lookupSelection();
                }
            }
        });
        NoteUIManager.getInstance().init(this, noteView, new NoteUIManager.INoteResult() {
            @Override
            public void onCreate() {
                // A new note came from a temporary highlight; it is removed and the note's web
                // view refreshed before the editor closes.
                HighlightManager.getInstance().removeTempHighlight(getReaderNavigation().getCurrentWebView());
                HighlightManager.getInstance().update((GtWebView) NoteUIManager.getInstance().getWebView());

                NoteUIManager.getInstance().close();
            }

            @Override
            public void onCreateFromHighlight() {
                HighlightManager.getInstance().setCurrentHighlight(null);
                NoteUIManager.getInstance().close();
            }

            @Override
            public void onCancel() {
                // Cancelling drops the temporary highlight made for the new note so no unsaved
                // highlight stays on the page.
                HighlightManager.getInstance().removeTempHighlight(getReaderNavigation().getCurrentWebView());
                NoteUIManager.getInstance().close();
            }

            @Override
            public void onUpdate() {
                NoteUIManager.getInstance().close();
            }

            @Override
            public void onDelete() {
                // After deletion the current note and highlight are cleared so later toolbar
                // actions do not act on the deleted item.
                NoteManager.getInstance().setCurrentNote(null);
                HighlightManager.getInstance().setCurrentHighlight(null);
                NoteUIManager.getInstance().close();
            }
        });
    }

    private void updateBookmarkIcon() {
        // Icon state follows BookmarkManager for the current page; does nothing before the options
        // menu exists.
        markCurrentPageAsBookmarked(BookmarkManager.getInstance().hasBookmark(getCurrentPageId()));
    }

    /**
     * Finds the sidebar entry matching the navigator's nearest anchor. EPUB3 books compare against
     * anchor contents of the current page and select the first match; other formats scan the
     * page's content links and pass every matching link to selectContentLink in order. A null
     * anchor changes nothing.
     */
    private void selectNearestAnchor() {
        Book book = ReaderEngine.getInstance().getBook();
        String pageId = ReaderEngine.getInstance().getCurrentPageId();
        String anchor = readerNavigation.getNearestAnchor();
        if (anchor != null) {
            if (book.getFormat() == Book.BookFormat.EPUB3) {
                ArrayList<Content> anchors = book.getAnchorsFromPage(UrlUtils.extractPageFromUrl(book.getPageTarget(pageId)));
                Content selected = null;
                for (Content c : anchors) {
                    // Anchors are compared without "#", since the navigator's anchor and stored
                    // paths may differ only by it.
                    if (UrlUtils.extractAnchorFromUrl(c.getLocalPath()).replace("#", "").equals(anchor)) {
                        selected = c;
                        break;
                    }
                }
                if (selected != null) {
                    sidebarFragment.selectContent(selected.getId(), selected.getLocalPath());
                }
            } else {
                ArrayList<ContentLink> links = book.getPageLinks(pageId);
                if (links != null) {
                    for (ContentLink contentLink : links) {
                        if (contentLink.anchor.replace("#", "").equals(anchor)){
                            sidebarFragment.selectContentLink(pageId, contentLink);
                        }
                    }
                }
            }
        }
    }

    private void updatePageTitle() {
        // The title view follows the page only in "page" title mode; other modes keep the title
        // set in setupActionBar.
        if (ReaderEngine.getInstance().getConfigBook().topbar.title.getValue().equals("page")) {
            titleView.setText(ReaderEngine.getInstance().getCurrentHtmlPageTitle());
        }
    }

    /**
     * Result 0 only marks the quit dialog as closed so the countdown can show the time-elapsed
     * dialog again; result 1 opens the report when the assignment allows it and then closes the
     * reader.
     */
    public void closeQuitEvaluationDialog(int result) {
        switch (result) {
            case 0:
                quitDialogShown = false;
                break;
            case 1: //Report
                Assignment assignment = ReaderEngine.getInstance().getAssignment();
                if (assignment.hasViewReport(false)) {
                    Intent i = new Intent(ReaderActivity.this, AssignmentReportActivity.class);
                    i.putExtra("assignmentId", assignment.getId());
                    startActivity(i);
                }
                finish();
        }
    }

    /**
     * Both results close the reader; result 1 first opens the assignment report when allowed.
     */
    public void closeTimeElapseDialog(int result) {
        switch (result) {
            case 0: //Home
                break;
            case 1: //Report
                Assignment assignment = ReaderEngine.getInstance().getAssignment();
                if (assignment.hasViewReport(false)) {
                    Intent i = new Intent(ReaderActivity.this, AssignmentReportActivity.class);
                    i.putExtra("assignmentId", assignment.getId());
                    startActivity(i);
                }
        }
        finish();
    }

    /**
     * Locking closed also stops the user from swiping the drawer open.
     */
    public void enableSidebar(boolean enable) {
        // Lock or unlock the DrawerLayout
        sidebarDrawer.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public int getAccessibilityBackgroundColor() {
        return ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryBackColor.getValue();
    }

    @Override
    public int getAccessibilityInputsNormalColor() {
        return ConfigManager.getInstance().getConfigApp().theme.getTheme().defaultColor.getValue();
    }

    @Override
    public int getAccessibilityInputsSelectedlColor() {
        return ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
    }

    public String getCurrentPageId() {
        return ReaderEngine.getInstance().getCurrentPageId();
    }

    /**
     * Returns the same navigator as getReaderNavigation.
     */
    public IReaderNavigation getReaderNav() {
        return readerNavigation;
    }

    public IReaderNavigation getReaderNavigation() {
        return readerNavigation;
    }

    /**
     * Bookmarked pages get the filled icon tinted with the selected color, others the outline icon
     * tinted with the foreground color, using a MULTIPLY color filter.
     */
    public void markCurrentPageAsBookmarked(boolean bookmarked) {
        if (optionsMenu == null) {
            return;
        }

        MenuItem bookmarkItem = optionsMenu.findItem(R.id.action_bookmark);
        Drawable drawable;

        if (bookmarked) {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_bookmark_on);
            drawable.setColorFilter(topBarItemSelectedColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_bookmark_generic);
            drawable.setColorFilter(topBarForegroundColor(), PorterDuff.Mode.MULTIPLY);

        }
        bookmarkItem.setIcon(drawable);
    }

    public void markSpeak(boolean on) {
        if (optionsMenu == null) {
            return;
        }
        MenuItem item = optionsMenu.findItem(R.id.action_speak);
        // mutate() gives this item its own drawable state, so the tint does not leak to other
        // users of the same icon resource.
        Drawable drawable = item.getIcon().mutate();
        int color = on ? topBarItemSelectedColor() : topBarForegroundColor();
        ColorUtils.applyFilterColor(drawable, color);
    }

    @Override
    public void onAccessibilityContrastChanged(String accessibilityColorCode) {
        Log.v(TAG, "accessibility background color change " + accessibilityColorCode);
        // A null view here applies the change to the navigator's pages in general, while
        // onPageFinished passes the specific web view that just loaded.
        readerNavigation.setContrast(null, accessibilityColorCode);
    }

    @Override
    public void onAccessibilityFontChanged(String fontName, String fontId) {
        Log.v(TAG, "accessibility font did change " + fontName + " (" + fontId + ")");
        readerNavigation.setFontFamily(null, fontName);
    }

    @Override
    public void onAccessibilityFontSizeChanged(int byValue) {
        Log.v(TAG, "accessibility font size did change " + byValue);
        readerNavigation.setFontSize(null, byValue);
    }

    @Override
    public void onAccessibilityPageModeChanged(int byValue) {
        // The engine recomputes the book for the new page mode before the page reloads, so the
        // reload uses the new layout.
        ReaderEngine.getInstance().bookUpdated(this);
        readerNavigation.reloadPage(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the TTS request code given in refreshReader; user-input results are used only
        // when the picker returned RESULT_OK with a non-null item.
        if (requestCode == 101) {
            TTSUiManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == UserInputsUtils.USER_INPUT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            UserInputItem item = (UserInputItem) data.getSerializableExtra("result_object");
            if (item != null) {
                goToUserInput(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority: an expanded search consumes it, then full-screen video is
        // exited, then an evaluation quit dialog may open. Only if none applies does config
        // decide: a "home" entry in the top bar always allows leaving, otherwise
        // readerBackButtonEnabled decides.
        boolean finish = searchController != null && searchController.onBackPressed() ? false : true;
        if (finish && fullScreenManager != null && fullScreenManager.isFullScreen()) {
            fullScreenManager.onHideCustomView();
            fullScreenManager = null;
            finish = false;
        }
        if (finish && showQuitEvaluationIfNeeded()) {
            finish = false;
        }
        if (finish) {
            finish = ConfigManager.getInstance().getConfigApp().screens.reader.topbar.desc.contains("home") ? true : ConfigManager.getInstance().getInternalConfig().readerBackButtonEnabled;
        }

        // An open note editor is cancelled first and the activity stays, whatever the earlier
        // checks decided.
        if ( NoteUIManager.getInstance().isOpen()) {
            NoteUIManager.getInstance().cancel();
        } else if (finish) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (readerNavigation != null) {
            // Pages reload so their layout matches the new size or orientation.
            readerNavigation.reloadPage(true);
        }
        if (searchController != null) {
            searchController.onConfigurationChanged(newConfig);
        }
        if (titleView != null) {
            // The title shows only on wide screens, re-evaluated because rotation can change
            // isWideScreen.
            titleView.setVisibility(isWideScreen() ? View.VISIBLE : View.GONE);
        }

        //refresh note popup
        NoteUIManager.getInstance().orientationChanged();
        TTSUiManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an open book the activity returns before setting a layout; onStart also returns
        // early in that case.
        if (ReaderEngine.getInstance().getBook() == null)
            return;

        applyOrientation();

        Log.d(TAG, "onCreate " + savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reader);
        // The reader is only built with a user token; onStart handles the expired-token case.
        if (UsersManager.getInstance().getUserToken() != null) {
            refreshReader();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.reader_generic_menu, menu);
        // setupMenuItems stores the menu so the bookmark and speak icons can be updated later;
        // updateBookmarkIcon needs that stored menu.
        setupMenuItems(menu);

        // Init search view
        searchController.onCreateOptionsMenu(menu);
        updateBookmarkIcon();
        return true;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        TTSUiManager.getInstance().onDestroy();
        if (ReaderEngine.getInstance().getBook() != null) {
            // Stops the evaluation countdown before the book is closed, so no tick runs against a
            // closed assignment, and clears the saved search for this user.
            if (taskScheduler != null) {
                taskScheduler.stop(timeTickTask);
            }
            ReaderEngine.getInstance().closeBook();
            getUserPrefs().saveLastSearch(this.getCurrentUserId(), "");
        }
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(ConfigChangedEvent event) {
        // The whole reader is rebuilt so new config values reach the top bar, navigator and views.
        setUI();
        refreshReader();
    }

    @Override
    public void onOpenImage(String url, String zoomDescription, String imageDescription) {
        // Only the url reaches the fragment. It is added over android.R.id.content with a
        // back-stack entry, so back removes it; commitAllowingStateLoss avoids an exception when
        // state was already saved.
        ImageViewFragment imageViewFragment = ImageViewFragment.newInstance(url);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.addToBackStack(null);
        ft.add(android.R.id.content, imageViewFragment, imageViewFragment.getClass().toString());
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // The home button closes an expanded search; otherwise it opens the sidebar drawer on
            // the configured side.
            if (searchController.isExpanded()) {
                searchController.close();
            } else {
                sidebarDrawer.openDrawer(getSidebarGravity());
            }
            returnValue = true;
        } else if (itemId == R.id.action_speak) {
            // The speak item returns false so super.onOptionsItemSelected also sees it after TTS
            // is toggled.
            returnValue = false;
            TTSUiManager.getInstance().onOptionItemActionSpeak();
        } else if (itemId == R.id.action_bookmark) {
            // toggleBookmark returns the new state, which drives both the icon and the
            // accessibility title (remove label when bookmarked, add label when not).
            boolean b = BookmarkManager.getInstance().toggleBookmark(getCurrentPageId());
            markCurrentPageAsBookmarked(b);
            item.setTitle(LocalizationManager.getInstance().translateString(b ? "GT_READER_REMOVE_BOOKMARK_ACCESS_LABEL" : "GT_READER_ADD_BOOKMARK_ACCESS_LABEL"));
            returnValue = true;
        } else if (itemId == R.id.action_accessibility) {
            toggleAccessibilityPopup();
            returnValue = true;
        } else if (itemId == R.id.action_inputs) {
            UserInputsUtils.displayUserInputsForOpenBook(this, UserInputsUtils.USER_INPUT_REQUEST_CODE);
            returnValue = true;
        } else if (itemId == R.id.action_terms_and_conditions) {
            TermsAndConditionsManager.displayTermsAndConditions(this);
            returnValue = true;
        } else if (itemId == R.id.action_privacy_policy) {
            PrivacyPolicyManager.displayPrivacyPolicy(this);
            returnValue = true;
        } else if (itemId == R.id.action_support) {
            CustomerSupportManager.displayCustomerSupport(this);
            returnValue = true;
        }

        return returnValue || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs for each web view that finishes loading; accessibility settings, font, size and
        // contrast, are applied per view because each load starts from the page's own styling.
        if (ReaderEngine.getInstance().getBook() == null || view == null) {
            return;
        }

        if (ReaderEngine.getInstance().hasFontAccessibility()) {
            Accessibility accessibility = AccessibilityManager.getInstance().getBookAccessibility(ReaderEngine.getInstance().getSharingId());
            this.readerNavigation.setFontFamily(view, AccessibilityManager.getInstance().getFontName(accessibility));
            this.readerNavigation.setFontSize(view, AccessibilityManager.getInstance().getFontSize(accessibility));
            this.readerNavigation.setContrast(view, AccessibilityManager.getInstance().getContrast(accessibility));
        }

        if (ReaderEngine.getInstance().hasAltTextAccessibility()) {
            Accessibility accessibility = AccessibilityManager.getInstance().getBookAccessibility(ReaderEngine.getInstance().getSharingId());
            if (AccessibilityManager.getInstance().isAltMediaEnabled(accessibility)) {
                // The current language code is inserted into the script so alternative media text
                // is localized.
                view.evaluateJavascript("window.Tools.initTextAltOnMedia('" + LocalizationManager.getInstance().getCurrentLanguage() + "')", null);
            }
        }

        if (ReaderEngine.getInstance().getBook().getFormat() == Book.BookFormat.GT) {
            view.evaluateJavascript("window.Tools.initImageAccessibility()", null);
        }

        if (ReaderEngine.getInstance().getConfigBook().config4 != null) {
            if (ReaderEngine.getInstance().getConfigBook().config4.getFeatures().getGtAudio()) {
                view.evaluateJavascript("window.GtAudio.init({full:false})", null);
            }
        }

        if (ReaderEngine.getInstance().getBook().getFormat() == Book.BookFormat.PDF_HTML){
            view.evaluateJavascript("GtPdfJS.init()", null);
        }
        // Only the navigator's current web view gets the network check and the TTS hook; other
        // finished views get only the styling and scripts above.
        if (view == readerNavigation.getCurrentWebView()) {
            GtWebView currentWebView = (GtWebView)view;
            currentWebView.showAlertNetworkDialogIfNecessary();

            TTSUiManager.getInstance().onPageFinished(view, url);
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the RECORD_AUDIO request in onEvent(RecordResponseEvent); a
        // denial or empty result just leaves the recorder closed.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showRecordDialog(pendingRecordEvent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When notifications report new content the reader leaves through goHome, which may
        // instead show the evaluation quit dialog.
        if (NotificationsEngine.getInstance().hasNewContent()) {
            goHome();
        }
        Log.d(TAG, "onResume");
    }

    @Override
    public void onSearchExpand(boolean expanded, boolean cancel) {
        Log.d("TTS", "onSearcExpand expanded:"+expanded+", resume:"+cancel);
        TTSUiManager.getInstance().onSearchExpand(expanded, cancel);
        // Expanding search clears old results, swaps the menu icon for a tinted back arrow and
        // disables navigation helpers; collapsing restores the menu icon, hides the keyboard and
        // re-enables the helpers.
        if (expanded) {
            menuIconEnabled = false;
            readerNavigation.clearSearch();

            Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
            Objects.requireNonNull(backIcon);
            ColorUtils.applyFilterColor(backIcon, topBarForegroundColor());
            toolbar.setNavigationIcon(backIcon);
            NavigationHelpers.getInstance().disableHelpers();
        } else {
            resetTopBarNavIcon();
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            NavigationHelpers.getInstance().enableHelpers();
        }
    }

    @Override
    public void onSidebarContentLinkSelected(ContentLink selected, Content page) {
        // The position is built from the page path plus the link's anchor; on phones the drawer
        // closes because it covers most of the screen, while on tablets it stays open.
        if (page != null) {
            pendingPagePosition = new PagePosition(page.getPath(), selected.anchor);
            goToPendingPosition();
            if (!Metrics.isTablet(this)) {
                sidebarDrawer.closeDrawers();
            }
        }
    }

    @Override
    public void onSidebarContentSelected(Content selected) {
        if (selected != null) {
            // The anchor part of the content's local path becomes the in-page target.
            String href = UrlUtils.extractAnchorFromUrl(selected.getLocalPath());
            pendingPagePosition = new PagePosition(selected.getPath(), href);

            goToPendingPosition();

            if (!Metrics.isTablet(this)) {
                sidebarDrawer.closeDrawers();
            }
        }
    }

    @Override
    public void onSidebarGoToHome() {
        goHome();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

        if (ReaderEngine.getInstance().getBook() == null) {
            return;
        }

        // A missing token either shows the expired-token message or closes the reader, depending
        // on internal config.
        if (UsersManager.getInstance().getUserToken() == null) {
            if (ConfigManager.getInstance().getInternalConfig().enableLoginRedirectionIfExpiredToken) {
                displayUserTokenExpiredMessage();
            } else {
                finish();
            }
        } else {
            if (ReaderEngine.getInstance().getAssignment() == null && ReaderEngine.getInstance().getBook() == null) {
                finish();
            }
            // Registered with high priority on every start and removed in onStop, so page-finished
            // callbacks only arrive while the activity is visible.
            ReaderEngine.getInstance().addOnPageFinishedListener(this, ReaderEngine.OnPageFinishedPriority.HIGH);
        }
        TTSUiManager.getInstance().onStart();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();

        // Media in the current page stops when the activity is no longer visible.
        if (readerNavigation != null && readerNavigation.getCurrentWebView() != null && readerNavigation.getCurrentWebView() instanceof GtWebView) {
            readerNavigation.getCurrentWebView().stopAllMedias();
        }

        ReaderEngine.getInstance().removeOnPageFinishedListener(this);
    }

    @Override
    public void onText2Speech(WebView view, String text) {
        TTSUiManager.getInstance().onText2Speech(view, text);
    }

    @Override
    public void setUI() {
        // The reader screen's enabled flag is read from app config into the base class field.
        this.isEnabled = ConfigManager.getInstance().getConfigApp().screens.reader.enabled;
    }

    @Override
    protected void setupActionBar(boolean customView) {
        toolbar = findViewById(R.id.reader_toolbar);

        // When the top bar is not drawn above the content, the content's top is constrained to the
        // bottom of the top bar layout so the bar does not cover it.
        if (!ReaderEngine.getInstance().getConfigBook().topbar.above.getValue()) {
            View content = findViewById(R.id.readerContent);
            ConstraintLayout contentLayout = (ConstraintLayout) content.getParent();
            ConstraintSet set = new ConstraintSet();
            set.clone(contentLayout);
            set.connect(content.getId(), ConstraintSet.TOP, R.id.topbar_layout, ConstraintSet.BOTTOM);
            set.applyTo(contentLayout);
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // The base class setup runs after setSupportActionBar, so it sees this toolbar as the
        // action bar.
        super.setupActionBar(customView);
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(topBarBackgroundColor());

        int color = topBarForegroundColor();

        resetTopBarNavIcon();

        tintOverflowIcon(toolbar, color);

        View v = toolbar.findViewById(R.id.customBar);
        actionBar.setTitle("");
        titleView = v.findViewById(R.id.item_title);
        String topbarTitle = ReaderEngine.getInstance().getConfigBook().topbar.title.getValue();
        Typeface tf = FontManager.getInstance().getTypeFace(this.getBaseContext(), ConfigManager.getInstance().getConfigApp().theme.getTheme().fontBold.getValue());

        // Title mode "none" blanks it, "page" shows the current page title when a page is open,
        // "project" shows the assignment title or else the book title. Any other value leaves the
        // text as it was.
        switch (topbarTitle) {
            case "none":
                titleView.setText("");
                break;

            case "page":
                titleView.setTextColor(color);
                titleView.setTypeface(tf);
                titleView.setTextSize(getConfigApp().screens.reader.topbar.title.size);
                if (ReaderEngine.getInstance().getCurrentPageId() != null) {
                    titleView.setText(ReaderEngine.getInstance().getCurrentHtmlPageTitle());
                }
                break;

            case "project":
                titleView.setTextColor(color);
                titleView.setTypeface(tf);
                titleView.setTextSize(getConfigApp().screens.reader.topbar.title.size);
                if (ReaderEngine.getInstance().getAssignment() != null) {
                    titleView.setText(ReaderEngine.getInstance().getAssignment().getHtmlTitle());
                } else {
                    titleView.setText(ReaderEngine.getInstance().getBook().getHtmlTitle());
                }
                break;
        }

        titleView.setVisibility(isWideScreen() ? View.VISIBLE : View.GONE);

        ImageView homeIcon = v.findViewById(R.id.item_home);

        // The home icon is tinted only when the top bar config lists "home"; otherwise it is
        // hidden, though its click listener is still set.
        if (getConfigApp().screens.reader.topbar.desc.contains("home")) {
            ColorUtils.applyFilterColor(homeIcon.getDrawable(), topBarForegroundColor());
        } else {
            homeIcon.setVisibility(View.GONE);
        }

        homeIcon.setOnClickListener(this::onHomeClicked);

        evaluationLayout = v.findViewById(R.id.evaluationLayout);
        evaluationTimeView = evaluationLayout.findViewById(R.id.evaluationTime);

        final Assignment assignment = ReaderEngine.getInstance().getAssignment();

        // mode 1: evaluation
        if ((assignment != null) && (assignment.getMode() == 1) && !assignment.isReadOnly()) {
            ColorUtils.setBackgroundViewColor((TextView) evaluationLayout.findViewById(R.id.evaluationTitle), color);
            ColorUtils.applyFilterColor(((ImageView) evaluationLayout.findViewById(R.id.evaluationIcon)).getDrawable(), color);
            evaluationTimeView.setTextColor(color);
            timeFormat = new SimpleDateFormat("HH:mm:ss");
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            spentTime = AssignmentEvaluationManager.getInstance().getSpentTime(assignment);
            Log.d("devTest", " timeSpent > " + spentTime);

            // Any earlier tick task is stopped before a new scheduler starts, so repeated setup
            // does not run two countdowns.
            if (taskScheduler != null) {
                taskScheduler.stop(timeTickTask);
            }
            taskScheduler = new TaskScheduler();
            timeTickTask = () -> {
                tickEvaluationTime(assignment);
            };
            // Each tick adds one to spentTime, which the display multiplies by 1000 into
            // milliseconds, so one tick counts as one second.
            taskScheduler.scheduleAtFixedRate(timeTickTask, 1000);
        } else {
            evaluationLayout.setVisibility(View.GONE);
        }

        // With a toggleable top bar, an auto-hide timer starts as soon as the bar is set up.
        if (ReaderEngine.getInstance().getConfigBook().topbar.toggable.getValue()) {
            scheduleTopBarHide();
        }
    }

    /**
     * Flips the fragment's visibility and sets the settings arrow to match: down when shown, up
     * when hidden.
     */
    public void showHideFragment(final Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ImageView imageView = findViewById(R.id.showSettings);

        if (fragment.isHidden()) {
            ft.show(fragment);
            imageView.setImageResource(R.drawable.ic_keyboard_arrow_down);
        } else {
            ft.hide(fragment);
            imageView.setImageResource(R.drawable.ic_keyboard_arrow_up);
        }

        ft.commit();
    }

    /**
     * Every time the bar is shown, a toggleable bar gets a fresh hide timer.
     */
    public void showTopBar() {
        getSupportActionBar().show();
        if (ReaderEngine.getInstance().getConfigBook().topbar.toggable.getValue()) {
            scheduleTopBarHide();
        }
    }

    public void toggleAccessibilityPopup() {
        FragmentManager fm = getSupportFragmentManager();
        // Any dialog with the same tag is removed before a new one is shown, so repeated calls
        // replace it instead of stacking another copy.
        Fragment prev = fm.findFragmentByTag("access_dialog");
        if (prev != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(prev);
            ft.commit();
        }

        // Create and show the dialog.
        AccessibilityDialogFragment accessibilityDialogFragment = AccessibilityDialogFragment.newInstance();
        accessibilityDialogFragment.show(fm, "access_dialog");
    }

    @Override
    public int topBarBackgroundColor() {
        // Books with config4 take top bar colors from their own style; otherwise the app theme's
        // colors are used.
        if (ReaderEngine.getInstance().getConfigBook().config4 != null) {
            return ReaderEngine.getInstance().getConfigBook().config4.getTopbar().getStyle().getBackgroundColor();
        } else {
            return ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryBackColor.getValue();
        }
    }

    @Override
    public int topBarForegroundColor() {
        if (ReaderEngine.getInstance().getConfigBook().config4 != null) {
            return ReaderEngine.getInstance().getConfigBook().config4.getTopbar().getStyle().getForegroundColor();
        } else {
            return ConfigManager.getInstance().getConfigApp().theme.getTheme().fontDarkGrey.getValue();
        }
    }

    @Override
    public int topBarItemSelectedColor() {
        return ConfigManager.getInstance().getConfigApp().theme.getTheme().primaryColor.getValue();
    }

    // -- Private methods

    private SidebarGenericFragment getSidebarFragment() {
        return sidebarFragment;
    }

    private void setSidebarFragment(SidebarGenericFragment sidebarFragment) {
        this.sidebarFragment = sidebarFragment;
    }

    /**
     * Caches views from the layout and creates a new search controller; must run after
     * setContentView and before setupSidebarDrawer.
     */
    private void initViews() {
        sidebarDrawer = findViewById(R.id.sidebar_drawer_layout);
        this.setSidebarFragment((SidebarGenericFragment) getSupportFragmentManager().findFragmentById(R.id.sidebar_generic_fragment));
        pageNumberView = findViewById(R.id.pageNumber);
        doublePageNumbers = findViewById(R.id.doublePageNumbers);
        leftPageNumber = findViewById(R.id.leftPageNumber);
        rightPageNumber = findViewById(R.id.rightPageNumber);
        seekBarLabel = findViewById(R.id.textSeekBar);
        pageSeekBar = findViewById(R.id.seekBar);
        noteView = findViewById(R.id.note_view);
        floatingToolbarAnchor = findViewById(R.id.selection_floating_toolbar);

        searchController = new SearchUiController(this);
    }

    // true if the screen is at least 600dp or in landscape
    private boolean isWideScreen() {
        return Metrics.getScreenDp(this) >= 600 || this.getResources().getConfiguration().
                orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Restores the tinted menu icon and marks it enabled, undoing the back arrow set while search
     * is expanded.
     */
    private void resetTopBarNavIcon() {
        menuIconEnabled = true;
        Drawable navDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_generic, getBaseContext().getTheme());
        ColorUtils.applyFilterColor(navDrawable, topBarForegroundColor());
        toolbar.setNavigationIcon(navDrawable);
    }

    private boolean showQuitEvaluationIfNeeded(){
        Assignment assignment = ReaderEngine.getInstance().getAssignment();
        // The dialog is shown only in evaluation mode (mode 1, not read-only) when the assignment
        // forbids leaving; returning true tells callers to stay.
        if ((assignment != null) && (assignment.getMode() == 1) && !assignment.isReadOnly() && !assignment.canUserLeave()) {
            //can't quit during evaluation mode
            QuitEvaluationDialog quitEvaluationDialog = new QuitEvaluationDialog();
            quitEvaluationDialog.setListener(ReaderActivity.this::closeQuitEvaluationDialog);
            quitDialogShown = true;
            quitEvaluationDialog.show(getFragmentManager(), "QuitEvaluation");
            return true;
        }
        else return false;
    }

    /**
     * Saves the new spent time on every tick. Once spentTime exceeds the duration and no quit
     * dialog is open, it shows 00:00:00, stops ticking and opens the time-elapsed dialog.
     * Otherwise it shows the remaining time; with duration 600 and spentTime 599 the text is
     * 00:00:01.
     */
    private void tickEvaluationTime(Assignment assignment) {
        spentTime++;
        AssignmentEvaluationManager.getInstance().setSpentTime(assignment, spentTime);

        if ( spentTime > assignment.getDuration() && !quitDialogShown) {
            evaluationTimeView.setText(timeFormat.format(new Date(0)));
            taskScheduler.stop(timeTickTask);
            Log.d("devTest", "time spent / duration : " + spentTime + " / " + assignment.getDuration());
            TimeElapsedDialog timeElapsedDialog = new TimeElapsedDialog();
            timeElapsedDialog.setListener(new TimeElapsedDialog.ITimeElapseDialogResult() {
                @Override
                public void onHome() {
                    closeTimeElapseDialog(0);
                }

                @Override
                public void onReport() {
                    closeTimeElapseDialog(1);
                }
            });
            timeElapsedDialog.show(getFragmentManager(), "TimeElapsed");
        } else {
            evaluationTimeView.setText(timeFormat.format(new Date(1000 * (assignment.getDuration() - spentTime))));
        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(VideoFullScreenEvent event) {
        // Entering full screen saves the scroll ratio; leaving restores it after 300 ms, letting
        // the web view lay out again before scrolling.
        if (event.getVideoFullScreenManager().isFullScreen()) {
            fullScreenManager = event.getVideoFullScreenManager();
            pendingScrollRatio = computeScrollRatio(readerNavigation.getCurrentWebView());
        } else {
            fullScreenManager = null;
            if (pendingScrollRatio != null) {
                readerNavigation.getCurrentWebView().postDelayed(() -> {
                    restoreScrollRatio();
                }, 300);
            }
        }
    }

    private void handleSelectedText(String value) {
        Gson gson = new Gson();

        // The script result is parsed as JSON into ContentSelection; a null result ends the lookup
        // silently.
        ContentSelection selection = gson.fromJson(value, ContentSelection.class);
        if (selection == null) {
            return;
        }

        showWiktionary(selection.getText().trim());
    }

    @Override
    public void onSidebarContentSelected(BookTocEntry selected) {
        if (selected != null) {
            String href = UrlUtils.extractAnchorFromUrl(selected.target);

            // The TOC entry's page id is mapped through getOriginalPageIdIfNeeded before building
            // the position, then navigation happens at once as in the other sidebar handlers.
            String page = ReaderEngine.getInstance().getBook().getOriginalPageIdIfNeeded(selected.pageId);
            pendingPagePosition = new PagePosition(page, href);
            goToPendingPosition();

            if (!Metrics.isTablet(this)) {
                sidebarDrawer.closeDrawers();
            }
        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(SynchroEvent event) {
        // After a synchronization finishes, the bookmark icon is refreshed because bookmarks may
        // have changed on the server side.
        if (event.getState() == SynchronizationManager.State.DONE) {
            if (getCurrentPageId() != null) {
                markCurrentPageAsBookmarked(BookmarkManager.getInstance().hasBookmark(getCurrentPageId()));
            }
        }
    }

    private void onHomeClicked(View view) {
        goHome();
    }

    private static void startHighlightToolbar(String value) {
        // WebView script results arrive as JSON text, so a script returning null gives the string
        // "null"; both that and a Java null are ignored.
        if (value == null || value.equals("null")) return;

        Gson gson = new Gson();
        FloatingToolbarManager.SourceInfos infos = gson.fromJson(value, FloatingToolbarManager.SourceInfos.class);
        FloatingToolbarManager.getInstance().start(FloatingToolbarManager.Action.Highlight, infos);
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(AudioPlayerEvent event){
        // While a player is shown, paging and navigation helpers are disabled so swipes do not
        // leave the page. Only a hide event with the same id re-enables them; if player B is shown
        // after A, hiding A keeps paging off.
        if (event.isShown()) {
            playingAudioId = event.getId();
            readerNavigation.setPagingEnabled(false);
            NavigationHelpers.getInstance().disableHelpers();
        } else if (event.isHidden() && playingAudioId.equals(event.getId())) {
            readerNavigation.setPagingEnabled(true);
            NavigationHelpers.getInstance().enableHelpers();
            playingAudioId = "";
        }
    }

    private void tintOverflowIcon(Toolbar toolbar, int color) {
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            // The icon is wrapped and mutated so the tint applies to this toolbar's copy only.
            overflowIcon = DrawableCompat.wrap(overflowIcon);
            DrawableCompat.setTint(overflowIcon.mutate(), color);
            toolbar.setOverflowIcon(overflowIcon);
        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(TouchTableEvent tte){
        // Paging is enabled only for an "end" event; any other touch-table event disables it, so
        // swipes inside a table do not turn the page.
        readerNavigation.setPagingEnabled(tte.getEvent().equals("end"));
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(PageChangedEvent event) {
        String pageId = event.getPageId();
        // Events for pages other than the current one are ignored, so off-screen page loads do not
        // change the indicators.
        if (!ReaderEngine.getInstance().isCurrentPage(pageId)) {
            return;
        }

        updateBookmarkIcon();
        setSidebarFragmentSelection(pageId);
        updatePageIndicators(event.getPage(), event.getPagesCount(), event.getSubPage(), event.getSubPagesCount());
        updatePageTitle();
    }

    private void setSidebarFragmentSelection(String pageId) {
        getSidebarFragment().selectContent(pageId, null);
    }

    /**
     * Stores the menu, localizes titles, tints icons and hides items whose features are off. The
     * user-inputs item is hidden only when highlights, notes and bookmarks are all disabled;
     * terms, support and privacy links also need the reader's displayLinks flag plus a terms entry
     * or non-empty contact or privacy value.
     */
    private void setupMenuItems(Menu menu) {
        final int color = topBarForegroundColor();
        optionsMenu = menu;

        MenuItem speakMenuItem = menu.findItem(R.id.action_speak);
        MenuItem bookmarkMenuItem = menu.findItem(R.id.action_bookmark);
        MenuItem userInputsMenuItem = menu.findItem(R.id.action_inputs);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem accessibilityMenuItem = menu.findItem(R.id.action_accessibility);
        MenuItem termsAndConditionsMenuItem = menu.findItem(R.id.action_terms_and_conditions);
        MenuItem customerSupportMenuItem = menu.findItem(R.id.action_support);
        MenuItem privacyPolicyMenuItem = menu.findItem(R.id.action_privacy_policy);

        searchItem.setTitle(LocalizationManager.getInstance().translateString("GT_READER_SHOW_SEARCH_ACCESS_LABEL"));
        userInputsMenuItem.setTitle(LocalizationManager.getInstance().translateString("GT_READER_SHOW_USER_INPUTS_ACCESS_LABEL"));
        accessibilityMenuItem.setTitle(LocalizationManager.getInstance().translateString("GT_READER_SHOW_ACCESSIBILITY_ACCESS_LABEL"));

        boolean isBookmarked = BookmarkManager.getInstance().hasBookmark(getCurrentPageId());
        bookmarkMenuItem.setTitle(LocalizationManager.getInstance().translateString(isBookmarked ? "GT_READER_REMOVE_BOOKMARK_ACCESS_LABEL" : "GT_READER_ADD_BOOKMARK_ACCESS_LABEL"));
        ColorUtils.applyFilterColor(speakMenuItem.getIcon().mutate(), color);
        // Unlike markCurrentPageAsBookmarked, the initial bookmark icon keeps the foreground color
        // whatever the bookmark state; updateBookmarkIcon corrects it right after menu creation.
        bookmarkMenuItem.getIcon().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        ColorUtils.applyFilterColor(userInputsMenuItem.getIcon(), color);
        ColorUtils.applyFilterColor(searchItem.getIcon(), color);
        ColorUtils.applyFilterColor(accessibilityMenuItem.getIcon(), color);

        if (!ReaderEngine.getInstance().isBookmarkEnabled()) {
            bookmarkMenuItem.setVisible(false);
        }

        if (!ReaderEngine.getInstance().isHighlightEnabled() && !ReaderEngine.getInstance().isNoteEnabled() && !ReaderEngine.getInstance().isBookmarkEnabled()) {
            userInputsMenuItem.setVisible(false);
        }

        if (!ReaderEngine.getInstance().isSearchEnabled()) {
            searchItem.setVisible(false);
        }

        if (!ReaderEngine.getInstance().isAccessibilityEnabled()) {
            accessibilityMenuItem.setVisible(false);
        }

        if (!TTSUiManager.getInstance().isTTSEnabled()) {
            speakMenuItem.setVisible(false);
        }

        Boolean areLinksEnabledInReader = ConfigManager.getInstance().getConfigApp().screens.reader.features.displayLinks;

        ConfigAppTermsAndConditions termsAndConditionsEntry = ConfigManager.getInstance().getConfigApp().getTermsAndConditions();
        if (areLinksEnabledInReader && termsAndConditionsEntry != null) {
            termsAndConditionsMenuItem.setTitle(
                    StringUtils.capitalizeFirstLetter(
                            LocalizationManager.getInstance().translateString("GT_TERMS_AND_CONDITIONS")));
        } else {
            termsAndConditionsMenuItem.setVisible(false);
        }

        if (areLinksEnabledInReader && !ConfigManager.getInstance().getConfigApp().getContact().isEmpty()) {
            customerSupportMenuItem.setTitle(
                    StringUtils.capitalizeFirstLetter(
                            LocalizationManager.getInstance().translateString("GT_MENU_ITEM_SUPPORT")));
        } else {
            customerSupportMenuItem.setVisible(false);
        }

        if (areLinksEnabledInReader && !ConfigManager.getInstance().getConfigApp().getPrivacyPolicy().isEmpty()) {
            privacyPolicyMenuItem.setTitle(
                    StringUtils.capitalizeFirstLetter(
                            LocalizationManager.getInstance().translateString("GT_READER_PRIVACY_POLICY")));
        } else {
            privacyPolicyMenuItem.setVisible(false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(SubPageChangedEvent event) {
        Log.d("TTS", "SubPageChangedEvent "+event.getSubPage()+" "+((Content)event.getItem()).getLocalPath());
        // The total comes from the book's page count rather than the event, so the seek bar range
        // stays per book while sub-page numbers come from the event.
        updatePageIndicators(event.getPage(), ReaderEngine.getInstance().getBook().getPageCount(), event.getSubPage(), event.getSubPagesCount());

        selectNearestAnchor();
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(NoteUIEvent noteUIEvent) {

        // noteView is set in initViews; events arriving before that are dropped.
        if (noteView == null ) {
            return;
        }

        switch (noteUIEvent.getCause()) {
            case 3: // click on an existing note
                NoteUIManager.getInstance().updateNote();
                break;

            case 2: // new note on the current highlight
                NoteUIManager.getInstance().createNoteFromHighlight();
                break;

            case 1: // new note, the selection is highlighted first
                // The selection must be highlighted before a note can attach to it; the note
                // editor opens only after the temporary highlight succeeds, and on error nothing
                // opens.
                HighlightManager.getInstance().addTempHighlight(getReaderNavigation().getCurrentWebView(), new HighlightManager.HighlightCreationListener() {
                    @Override
                    public void onSuccess() {
                        NoteUIManager.getInstance().createNote();
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;

        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(AnnotationUpdateEvent annotationUpdateEvent) {
        Log.d(TAG, "AnnotationUpdateEvent");
        if (getReaderNav() != null) {
            getReaderNav().reloadPage(true);
        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(ToggleTopBarEvent event) {
        if (ReaderEngine.getInstance().getConfigBook().topbar.toggable.getValue()) {
            if (getSupportActionBar().isShowing()) {
                getSupportActionBar().hide();
            } else {
                showTopBar();
            }
        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(SelectedTextEvent event) {

        if (TtsManager.getInstance().isSpeaking()) {
            return;
        }

        ReaderActionModeManager.getInstance().setCurrentSelection(event.getSelection());
        ReaderActionModeManager.getInstance().setEquationSelected(event.isEquation());
        if (event.isEquation()) {
            ReaderActionModeManager.getInstance().finishActionMode();
        }

        if (ConfigManager.getInstance().getInternalConfig().enableFloatingMenu) {
            if (event.getSelection().isEmpty()) {
                // An empty selection closes the floating toolbar only when it comes within 300 ms
                // of a web view click, so a tap clears it while other empty-selection events leave
                // it open.
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    FloatingToolbarManager.getInstance().stop();
                }
            }
            else {
                FloatingToolbarManager.getInstance().stop();
                // A non-empty selection restarts the toolbar at the selection's position and size,
                // including the page scroll offsets.
                FloatingToolbarManager.getInstance().start(FloatingToolbarManager.Action.Selection, new FloatingToolbarManager.SourceInfos(event.getX(), event.getY(), event.getWidth(), event.getHeight(), event.getOffsetX(), event.getOffsetY()));
            }
        }
    }

    /**
     * Picks the most specific position: a note position (with its highlight) when there is a note,
     * else a highlight position, else the start of the page.
     */
    private void goToUserInput(UserInputItem userInputItem) {
        pendingUserInput = userInputItem;
        if (userInputItem.getNote() != null) {
            readerNavigation.goToPage(new PagePosition(userInputItem.getPageId(), userInputItem.getNote(), userInputItem.getHighlight()));
        } else if (userInputItem.getHighlight() != null) {
            readerNavigation.goToPage(new PagePosition(userInputItem.getPageId(), userInputItem.getHighlight()));
        } else {
            readerNavigation.goToPage(new PagePosition(userInputItem.getPageId(), 0));
        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(HighlightSelectedEvent event) {
        Log.d("EVENTS", "HighlightSelectedEvent " + lastClickTime);
        // With the floating menu on, a highlight selection is handled only within 300 ms after a
        // web view click; older ones are ignored. With the floating menu off, the time is not
        // checked.
        if (ConfigManager.getInstance().getInternalConfig().enableFloatingMenu && System.currentTimeMillis() - lastClickTime > 300) {
            return;
        }

        FloatingToolbarManager.getInstance().stop();

        if (NoteUIManager.getInstance().isOpen()) {
            return;
        }

        Note note = null;
        Highlight highlight;
        // A note is loaded as the current highlight as well, and the current note is set to it or
        // cleared, so later toolbar actions see a consistent pair.
        if (event.isNote()) {
            note = NoteManager.getInstance().loadById(event.getId());
            HighlightManager.getInstance().setCurrentHighlight(note);
        } else {
            highlight = HighlightManager.getInstance().loadById(event.getId());
            HighlightManager.getInstance().setCurrentHighlight(highlight);
        }

        NoteManager.getInstance().setCurrentNote(note);

        if (note == null) {
            // Just a highlight
            if (ConfigManager.getInstance().getConfigApp().screens.reader.features.highlight.getValue()) {
                if (ConfigManager.getInstance().getInternalConfig().enableFloatingMenu) {
                    String cmd = String.format("getHighlightPos('%s')", HighlightManager.getInstance().getCurrentHighlight().getId());
                    // The script looks up the highlight's span by id and returns its bounding
                    // rectangle plus page scroll offsets; startHighlightToolbar parses that into
                    // SourceInfos to place the toolbar.
                    getReaderNav().getCurrentWebView().evaluateJavascript("javascript:(function(id)\n" +
                            "{\n" +
                            "    console.log(\"getHighlightPos(\"+id+\")\");" +
                            "    var hSpan = document.getElementById(id);" +
                            "    var rect = hSpan.getBoundingClientRect();" +
                            "    var infos = {" +
                            "        xOffset:window.pageXOffset," +
                            "        yOffset:window.pageYOffset," +
                            "        x: rect.left," +
                            "        y: rect.top," +
                            "        width:rect.width," +
                            "        height:rect.height" +
                            "    };" +
                            "    return infos;" +
                            "})('" + HighlightManager.getInstance().getCurrentHighlight().getId() +"')",
                            s -> startHighlightToolbar(s));
                } else {
                    // Without the floating menu, the action mode starts from the highlight with
                    // the manager's color list.
                    ArrayList<Integer> colors = HighlightManager.getInstance().getColors();
                    ReaderActionModeManager.getInstance().startActionModeFromHighlight(this, event.getWebView(), colors);
                }
            }
        } else {
            if (ConfigManager.getInstance().getConfigApp().screens.reader.features.note.getValue()) {
                // click on an existing note
                EventsManager.getEventBus().post(new NoteUIEvent(3));
            }
        }
    }

    /**
     * Fraction of content scrolled: scrollY 1500 with content height 3000 gives 0.5.
     */
    private float computeScrollRatio(WebView view) {
        float contentSize = view.getContentHeight();
        float currentPos = view.getScrollY();
        return currentPos / contentSize;
    }

    /**
     * Page numbers count within the current spine page and scale by page mode. Single mode with
     * subPage 2 of 5 shows "3/5"; double mode with subPage 1 of 4 shows "3/8" and "4/8". Other
     * modes leave the labels unchanged. The seek bar gets max pagesCount - 1, for example 9 for 10
     * pages.
     */
    private void updatePageIndicators(int page, int pagesCount, int subPage, int subPagesCountInSpinePage) {
        int pageMode = AccessibilityManager.getInstance().getCurrentPageMode();

        switch (pageMode) {
            case 1: { // single page
                doublePageNumbers.setVisibility(View.GONE);
                pageNumberView.setVisibility(View.VISIBLE);

                String text = (subPage * pageMode + 1) + "/" + (subPagesCountInSpinePage * pageMode);
                pageNumberView.setText(text);
                break;
            }

            case 2: { // double page
                doublePageNumbers.setVisibility(View.VISIBLE);
                pageNumberView.setVisibility(View.GONE);

                String a = "" + (subPage * pageMode + 1) + "/" + (subPagesCountInSpinePage * pageMode);
                String b = "" + (subPage * pageMode + 2) + "/" + (subPagesCountInSpinePage * pageMode);

                leftPageNumber.setText(a);
                rightPageNumber.setText(b);
                break;
            }
        }

        if (pageSeekBar != null) {
            pageSeekBar.setMax(pagesCount - 1);
            pageSeekBar.setProgress(page);
        }
    }

    private void onDeleteRecordConfirmed(@NonNull DeleteRecordResponseEvent event, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The audio file name is built from user, current page and exercise id, so this
            // deletes only the recording for this exercise on this page, then refreshes the record
            // buttons.
            FileUtils.deleteFile(ContentManager.getInstance().buildAudioPath(AudioResponseExercise.getFilename(getCurrentUserId(), getCurrentPageId(), event.getExerciseId())));
            ExerciseManager.getInstance().updateRecordButtonsWithTitles(event.getWebView(), getCurrentUserId(), getCurrentPageId());
            Toast.makeText(this, StringUtils.getString("GT_EXERCISE_RECORDING_DELETE_SUCCESS"), Toast.LENGTH_LONG).show();
        }
        // The dialog is cancelled on either answer.
        dialog.cancel();
    }

    private void showRecordDialog(final RecordResponseEvent event) {
        new AudioRecordDialog(this, event.getWebView(), getCurrentUserId(), getCurrentPageId(), event.getExerciseId()).show();
    }

    private void retryLookup(View v) {
        lookupSelection();
    }

    private void showWiktionary(String text) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An already open bottom sheet is reused by tag and given the new query instead of opening
        // a second sheet.
        WiktionaryBottomSheet bottomSheetFragment = (WiktionaryBottomSheet) fragmentManager.findFragmentByTag("WiktionaryBottomSheet");
        if (bottomSheetFragment == null) {
            bottomSheetFragment = WiktionaryBottomSheet.newInstance(text);
            bottomSheetFragment.show(fragmentManager, "WiktionaryBottomSheet");
        } else {
            bottomSheetFragment.setQuery(text);
            bottomSheetFragment.searchDefinition();
        }
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(ClickOnWebviewEvent event) {
        Log.d("EVENTS", "ClickOnWebviewEvent");
        // Timestamp used by the selection and highlight handlers' 300 ms checks.
        lastClickTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(GoToPageEvent event) {
        // Links are ignored while the note editor is open or no book is loaded.
        if (NoteUIManager.getInstance().isOpen()) {
            return;
        }
        final Book book = ReaderEngine.getInstance().getBook();
        if (book == null) {
            return;
        }
        Content c = book.getPageWithId(event.getPath());
        // When the path matches no page, any position already pending is used; with none pending,
        // nothing happens.
        if (c != null) {
            pendingPagePosition = new PagePosition(c.getPath(), event.getAnchor());
        }
        goToPendingPosition();
    }

    @SuppressWarnings("all")
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(DeleteRecordResponseEvent event) {
        AskDialog.askYesNo(this, StringUtils.getString("GT_EXERCISE_RECORDING_DELETE"), StringUtils.getString("GT_EXERCISE_RECORDING_DELETE_CONFIRMATION"),
                (di, which) -> onDeleteRecordConfirmed(event, di, which));
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(RecordResponseEvent event) {

        // With the microphone permission the recorder opens now; otherwise the event is kept and
        // the system prompt opens with request code 1.
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            showRecordDialog(event);
        } else {
            // Opens the permission dialog
            pendingRecordEvent = event;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(LanguageChangedEvent event) {
        // we don't care for now
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the menu shown without changing items here.
        return true;
    }
}
