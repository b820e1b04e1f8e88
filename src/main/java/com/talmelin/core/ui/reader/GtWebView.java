/*
 * Hosts one page of an opened book in a WebView and drives its layout, navigation and annotation
 * display. Loading runs from onPageFinished: in reflow mode it calls setLayout, whose page-script
 * result reaches onLayoutResized, which counts the horizontal sub pages and then calls initPage;
 * in other modes it calls initPage directly, after scaling fixed-layout pages with page script.
 * initPage marks the page Loaded and consumes at most one pending target (anchor, search,
 * progression or page break). Swipes, scroll offsets and page-script positions are all turned into
 * sub-page indices or scroll positions through reflowPageWidth and the density factor scale.
 * Annotations are applied from event-bus handlers once isReadyForDisplayInfos holds.
 */
package com.talmelin.core.ui.reader;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.events.AltMediaChangeEvent;
import com.talmelin.core.engines.reader.events.PdfDidZoomEvent;
import com.talmelin.core.engines.reader.interfaces.OnPageReady;
import com.talmelin.core.engines.reader.url_natives.WebAppInterface;
import com.talmelin.core.events.app.ConnectivityEvent;
import com.talmelin.core.events.reader.ClickOnWebviewEvent;
import com.talmelin.core.events.reader.NoteUIEvent;
import com.talmelin.core.events.synchronization.SynchroEvent;
import com.talmelin.core.managers.AccessibilityManager;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.managers.ReaderActionModeManager;
import com.talmelin.core.managers.SynchronizationManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.userinputs.HighlightManager;
import com.talmelin.core.managers.userinputs.NoteManager;
import com.talmelin.core.managers.userinputs.UserInputManager;
import com.talmelin.core.managers.userinputs.UserInputsManager;
import com.talmelin.core.models.Accessibility;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.book.v2.Content;
import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.ui.actionbars.OnCloseActionMode;
import com.talmelin.core.ui.events.SubPageChangedEvent;
import com.talmelin.core.ui.reader.videofullscreen.VideoFullScreenManager;
import com.talmelin.core.ui.tts.RangyInitializedEvent;
import com.talmelin.core.utils.ColorUtils;
import com.talmelin.core.utils.JavascriptUtils;

import java.util.ArrayList;

import org.apache.commons.text.StringEscapeUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text selection and its menu go through ReaderActionModeManager, which both startActionMode
 * overrides and onCloseActionMode delegate to.
 */
public class GtWebView extends WebView implements OnCloseActionMode, OnPageReady {

    /**
     * Called by onLayoutResized after the sub pages are counted and initPage has run; setLayout
     * and updateContent pass it through.
     */
    public interface WebViewLayoutListener {
        void onFinish();
    }
    /**
     * Handed to the chrome client by setLoadingProgressListener, which drops it if
     * initWebChromeClient has not yet created that client.
     */
    public interface LoadingProgressListener {
        void onProgress(int progress);
    }

    /**
     * cancelLoading moves Loading to Cancelling, and onPageFinished or initPage then turn
     * Cancelling into NotLoaded instead of setting up the page; initPage sets Loaded, and other
     * states are set by callers through setState.
     */
    public enum LoadingState {
        NotLoaded,
        Loading,
        Loaded,
        Cancelling
    }

    /**
     * Posted from onScrollChanged; there it is always built with position and maxPosition both -1,
     * so isBottom reports true and isTop false.
     */
    public class WebViewScrollEvent {

        private final GtWebView webView;
        private final int position;
        private final int maxPosition;

        public WebViewScrollEvent(GtWebView webView, int position, int maxPosition) {
            this.webView = webView;
            this.position = position;
            this.maxPosition = maxPosition;
        }

        public int getMaxPosition() {
            return maxPosition;
        }

        public int getPosition() {
            return position;
        }

        public GtWebView getWebView() {
            return webView;
        }

        /**
         * Uses >= so that equal sentinel values count as the bottom, e.g. position -1 with
         * maxPosition -1 gives true.
         */
        public boolean isBottom() {
            return position >= maxPosition;
        }

        public boolean isTop() {
            return position == 0;
        }
    }

    private Activity activity;
    /**
     * The fields from content down to pageBreak describe the page to show and what to reach once
     * it is loaded; anchor, progression and pageBreak are cleared by the scroll method that
     * consumes them, while the search string stays set.
     */
    private Content content;
    private int pageNumber;
    private String url;
    private Note noteToOpen;
    private Highlight highlightNoteToOpen;
    private Highlight highlightToScroll;
    private String anchor;
    private Integer progression;
    private String pageId;
    private String searchStringToHighlight;
    private String pageBreak;

    /**
     * Screen density taken from DisplayMetrics in onPageFinished, used to turn page-script CSS
     * pixels into view pixels; it is not the WebView zoom factor returned by getScale().
     */
    private float scale;

    private float lastY = 0;
    private float lastX = 0;
    /**
     * Set by the fling listener when a fling moved subPage, then read and cleared by onTouchEvent,
     * which animates to the new sub page.
     */
    private boolean pendingPageSwitch;
    private GestureDetector gestureDetector;
    private float touchDownX;
    private float touchDownY;
    /**
     * Index of the displayed reflow sub page, kept in 0..subPagesCount-1 by the swipe code;
     * outside reflow mode onPageFinished sets it to 0 with a count of 1.
     */
    private int subPage;
    private int subPagesCount;
    /**
     * Pixel stride between sub pages, set to the view width in onLayoutResized; getSubPage divides
     * by it, so reflow layout must have finished before that is called.
     */
    private int reflowPageWidth;
    /**
     * When true, onLayoutResized opens the page on its last sub page instead of the first.
     */
    private boolean goToLastSubPage;

    private boolean fixedLayoutMode;
    private boolean reflowMode;

    private LoadingState loadingState = LoadingState.NotLoaded;
    /**
     * Filled asynchronously by AnchorUtils from initPage, so it can still be empty right after
     * initPage returns.
     */
    private ArrayList<AnchorUtils.AnchorPos> anchorsPositions = new ArrayList<>();

    /**
     * These two flags together gate isReadyForDisplayInfos and so decide when annotations and the
     * watermark are drawn.
     */
    private boolean rangyInitialized;
    private boolean pdfZoomed;

    /**
     * While true, onTouchEvent in reflow mode consumes every touch; initPage clears it once the
     * page is ready.
     */
    private boolean swipeLocked = false;
    /**
     * The long-click listener installed in init returns this value, so a locked view consumes long
     * presses and no selection starts.
     */
    private boolean selectionLocked = false;
    private GtWebChromeClient chromeClient = null;
    private GtWebViewClient viewClient = null;

    /**
     * Cleared by any ACTION_MOVE or ACTION_CANCEL, so even a slight drag between down and up is
     * not reported as a click.
     */
    private boolean clickPending; // used to detect whether user has clicked on webview (mouse down + mouse up without any move)

    private long lastTimestamp = -1L;

    /**
     * Both constructors run init, which registers with the event bus and configures the settings.
     */
    public GtWebView(Context context) {
        super(context);
        init();
    }

    public GtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Compares the scroll offset with range = full width minus visible width; forward scrolling
     * stops one pixel early, e.g. with range 2000 an offset of 1999 already returns false, and a
     * range of 0 returns false in both directions.
     */
    public boolean canScrollHorizontal(int direction) {
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range-1;
        }
    }

    /**
     * Same rule as canScrollHorizontal on the vertical axis.
     */
    public boolean canScrollVertical(int direction) {
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range-1;
        }
    }

    protected boolean canSwipe() {
        return !this.swipeLocked;
    }

    /**
     * Only acts while Loading; the Cancelling state makes the later onPageFinished or initPage
     * reset to NotLoaded instead of setting the page up.
     */
    public void cancelLoading() {
        if(isLoading()) {
            setState(LoadingState.Cancelling);
            stopLoading();
        }
    }

    /**
     * The hilitor object is created by initPage, so this only clears marks after a page has been
     * initialized.
     */
    public void clearHighlightedWords() {
        JavascriptUtils.executeCode(this, "hilitor.remove();", null);
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAnchor() {
        return anchor;
    }

    public ArrayList<AnchorUtils.AnchorPos> getAnchorsPositions() {
        return anchorsPositions;
    }

    public Content getContent() {
        return content;
    }

    public Highlight getHighlightNoteToOpen() {
        return highlightNoteToOpen;
    }

    public Highlight getHighlightToScroll() {
        return highlightToScroll;
    }

    public Note getNoteToOpen() {
        return noteToOpen;
    }

    public String getPageBreak() {
        return pageBreak;
    }

    public String getPageId() {
        return pageId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public Integer getProgression() {
        return progression;
    }

    public String getSearchStringToHighlight() {
        return searchStringToHighlight;
    }

    public LoadingState getState() {
        return loadingState;
    }

    /**
     * Derives the index from the scroll position rather than from subPage, e.g. scrollX 2160 with
     * width 1080 gives 2; outside reflow mode it is always 0.
     */
    public int getSubPage() {
        return isReflowMode() ? getScrollX() / reflowPageWidth : 0;
    }

    /**
     * Rounds down, so an offset anywhere inside a sub page maps to it, e.g. 1500 with width 1080
     * gives 1.
     */
    public int getSubPageFromOffset(double startOffset) {
        return (int) Math.floor(startOffset / reflowPageWidth);
    }

    /**
     * Returns the URL stored through setUrl, not the URL the WebView currently shows.
     */
    @Override
    public String getUrl() {
        return url;
    }

    public int getYoffset() {
        return computeVerticalScrollOffset();
    }

    public boolean hasAnchor() {
        return this.anchor != null;
    }

    public boolean hasPageBreak() {
        return this.pageBreak != null;
    }

    public boolean hasProgression() {
        return this.progression != null;
    }

    /**
     * True only while the view can still scroll down.
     */
    public boolean hasScrolling() {
        return canScrollVertically(1);
    }

    public boolean hasSearch() {
        return getSearchStringToHighlight() != null;
    }

    /**
     * Removes earlier marks before applying new ones; the colour literal passed to hilitor depends
     * on whether the book is PDF_HTML, and the match positions returned by the page script go to
     * scrollToFirstHighlightedWord.
     */
    public void highlightWords(String searchString) {
        String color = ReaderEngine.getInstance().getBook().getFormat() == Book.BookFormat.PDF_HTML ? "\'#0000\'" : "\'#000\'";
        JavascriptUtils.executeCode(this, "hilitor.remove();", null);
        JavascriptUtils.executeCode(this, String.format("hilitor.apply('%s',true,%s);", StringEscapeUtils.escapeEcmaScript(searchString), color), value -> {
            scrollToFirstHighlightedWord(value);
        });
    }

    /**
     * The event-bus registration is guarded because onAttachedToWindow registers again; the
     * WebAppInterface is exposed to page script under the name Android.
     */
    protected void init() {

        if(!EventsManager.getEventBus().isRegistered(this)){
            EventsManager.getEventBus().register(this);
        }
        Log.d("GtWebView", "GtWebView init size = " + getWidth() + "x" + getHeight() + "  measured size = " + getMeasuredWidth() + "x" + getMeasuredHeight());

        this.addJavascriptInterface(new WebAppInterface(this), "Android");
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // Reset first so that a fling that does not change sub page leaves nothing for
                // onTouchEvent to animate.
                pendingPageSwitch = false;
                // Only written to the log below.
                int iPage = Math.round((float) getScrollX() / reflowPageWidth);

                // A fling towards the next sub page on the last one, or towards the previous one
                // on the first, is not consumed, so the touch reaches the WebView normally.
                if (e1.getX() > e2.getX() && subPage == subPagesCount - 1) {
                    return false;
                }

                if (e1.getX() < e2.getX() && subPage == 0) {
                    return false;
                }

                // A page change needs more than 320 pixels of horizontal travel and more than 200
                // pixels per second, e.g. a fling from x 900 to x 500 travels 400 and moves
                // forward one sub page.
                if (e1.getX() - e2.getX() > 320 && Math.abs(velocityX) > 200) {
                    if (subPage + 1 < subPagesCount) {
                        subPage++;
                        pendingPageSwitch = true;
                    }
                } else if (e2.getX() - e1.getX() > 320 && Math.abs(velocityX) > 200) {
                    if (subPage > 0) {
                        subPage--;
                        pendingPageSwitch = true;
                    }
                }

                Log.i("GtWebView", "iPage = " + iPage + " mSubPage = " + subPage);
                return pendingPageSwitch;
            }
        };

        gestureDetector = new GestureDetector(getContext(), gestureListener);

        // Kept in a field because the network-alert methods below read and reset its state.
        viewClient = new GtWebViewClient(this);
        setWebViewClient(viewClient);
        // ACCESS
        final WebSettings settings = getSettings();
        settings.setAppCacheEnabled(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // Pages loaded from file URLs cannot read other file URLs or reach other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // APP Cache
        settings.setAppCacheEnabled(false);
        settings.setBlockNetworkLoads(false);

        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Resources are always fetched again and never served from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);

        // Lets page script start audio or video without a user tap; the setting exists from API
        // 17.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //Required to play video/audio without USER-GESTURE
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content follows the reader configuration flag.
            WebView.setWebContentsDebuggingEnabled(ConfigManager.getInstance().getConfigApp().screens.reader.features.debugWebView.getValue());
        }

        // From Lollipop third-party cookies are enabled for this view; earlier versions only have
        // the global cookie switch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Hides the share, web search and process-text entries from the selection menu on
            // Android N and later.
            settings.setDisabledActionModeMenuItems(WebSettings.MENU_ITEM_SHARE | WebSettings.MENU_ITEM_WEB_SEARCH | WebSettings.MENU_ITEM_PROCESS_TEXT);
        }

        // Returning true consumes the long press, which is how selectionLocked blocks text
        // selection.
        setOnLongClickListener(view -> {
            // disable selection if selection is locked
            return selectionLocked;
        });
    }

    /**
     * Must run after the document and, in reflow mode, the layout are ready; the Cancelling check
     * comes first so a cancelled load never reaches the Loaded state.
     */
    public void initPage() {

        if(isCancelling()){
            setState(LoadingState.NotLoaded);
            return;
        }

        //Initialize bar manager
        JavascriptUtils.executeCode(this, "ToggleTopBar.init();", null);

        // Creates the hilitor object used by highlightWords and clearHighlightedWords with the
        // reader highlight colours; it has to exist before the search branch below calls
        // highlightWords.
        String color = ColorUtils.toStringHex(ReaderActivity.HIGHLIGHT_COLORS);
        JavascriptUtils.executeCode(this, String.format("hilitor = new Hilitor('gt','',[\"%s\"]);hilitor.setMatchType('open');", color), null);

        // Cleared before the asynchronous lookup so a reload does not append a second copy of the
        // anchors.
        anchorsPositions.clear();
        AnchorUtils.retrieveAnchorsPositions(this, new AnchorUtils.AnchorsListener() {
            @Override
            public void onSuccess(ArrayList<AnchorUtils.AnchorPos> anchors) {
                anchorsPositions.addAll(anchors);
            }

            @Override
            public void onError() {
            }
        });
        //Page is ready
        setState(LoadingState.Loaded);

        //UI Settings
        setPdfZoomed(ReaderEngine.getInstance().getBook().getFormat() != Book.BookFormat.PDF_HTML);

        // Only the first pending target in this order is applied per load: anchor, then search,
        // then progression, then page break.
        if (hasAnchor()) {
            Log.d("GtWebView", "initPage goto anchor " + getAnchor());
            scrollToAnchor();
        } else if(hasSearch()) {
            highlightWords(getSearchStringToHighlight());
        } else if (hasProgression()) {
            Log.d("GtWebView", "initPage goto progression " + getProgression());
            scrollToProgression();
        } else if (hasPageBreak()) {
            Log.d("GtWebView", "initPage goto PageBreak " + getPageBreak());
            scrollToPageBreak();
        }

        // The scroll calls above run page script asynchronously, so the engine can be notified
        // before the page has finished moving.
        ReaderEngine.getInstance().onPageFinished(this, url);

        //Display WebView
        setVisibility(View.VISIBLE);

        //Unlock the swipe
        lockSwipe(false);

        Log.d("GtWebView", "onPageFinished "+subPagesCount+" pages");
    }

    /**
     * Reuses one chrome client but gives it a new VideoFullScreenManager on each call, built from
     * the current activity, so setActivity must come first.
     */
    public void initWebChromeClient(){
        if(chromeClient == null) {
            chromeClient = new GtWebChromeClient(this);
        }
        chromeClient.setVideoFullScreenManager( new VideoFullScreenManager(activity) );
        setWebChromeClient(chromeClient);
    }

    public boolean isBottomScroll(){
        // getContentHeight is in CSS pixels, so it is scaled by the zoom factor before comparing
        // with view pixels, e.g. content 1000 at zoom 2 gives 2000, and scrollY 1200 with height
        // 800 reaches it.
        return getScrollY() + getMeasuredHeight() >= (int) Math.floor(getContentHeight()*getScale());
    }

    public boolean isCancelling(){
        return this.loadingState == LoadingState.Cancelling;
    }

    public boolean isLoaded() {
        return this.loadingState == LoadingState.Loaded;
    }

    public boolean isLoading() {
        return this.loadingState == LoadingState.Loading;
    }

    public boolean isPdfZoomed() {
        return pdfZoomed;
    }

    public boolean isRangyInitialized() {
        return this.rangyInitialized;
    }

    /**
     * Requires rangy to be ready, a book to be open and, for PDF_HTML books, a completed zoom; the
     * event handlers below call this before applying annotations.
     */
    public boolean isReadyForDisplayInfos() {
        if(!isRangyInitialized()) { // value set to TRUE when RANGY first Highlight appliing is DONE
            return false;
        }
        if(ReaderEngine.getInstance().getBook() == null) { // case the doc was closed
            return false;
        }
        if(ReaderEngine.getInstance().getBook().getFormat() != null) {
            if (ReaderEngine.getInstance().getBook().getFormat() == Book.BookFormat.PDF_HTML) { // case the doc is a zommable one
                if (!isPdfZoomed()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isReflowMode() {
        return reflowMode;
    }

    public boolean loadedOrLoading() {
        return this.loadingState == LoadingState.Loaded || this.loadingState == LoadingState.Loading;
    }

    /**
     * Works together with the long-click listener from init, which returns selectionLocked to
     * swallow the long press.
     */
    public void lockSelection(boolean lock) {
        this.selectionLocked = lock;
        setLongClickable( !selectionLocked ); // disable selection when locked
        setHapticFeedbackEnabled( !selectionLocked ); // disable haptic feedback when locked
    }

    public void lockSwipe(boolean lock) {
        Log.d("GtWebView", "lockSwipe " + lock);
        this.swipeLocked = lock;
    }

    public boolean needToGoToLastSubPage() {
        return goToLastSubPage;
    }

    @Override
    public void onCloseActionMode(ActionMode.Callback mode) {
        ReaderActionModeManager.getInstance().onCloseActionMode(this);
    }

    /**
     * Paired with onDetachedFromWindow so a detached view stops receiving bus events and is
     * registered again when reattached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!EventsManager.getEventBus().isRegistered(this)){
            EventsManager.getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(EventsManager.getEventBus().isRegistered(this)){
            EventsManager.getEventBus().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Numeric fields also get the signed and decimal flags, so the keyboard offers a minus sign
     * and a decimal point.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection =  super.onCreateInputConnection(outAttrs);
        if ((outAttrs.inputType & InputType.TYPE_CLASS_NUMBER ) == InputType.TYPE_CLASS_NUMBER) {
            outAttrs.inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL ;
        }
        return connection;
    }

    /**
     * Reloads only when the view client recorded a network alert, then clears that alert so the
     * same failure does not trigger a second reload.
     */
    @Subscribe
    public void onEvent(ConnectivityEvent event) {
        if (event.isConnected() && this.viewClient != null && this.viewClient.hasAlertNetwork()) {
            this.reload();
            this.viewClient.resetAlertNetwork();
        }
    }

    /**
     * Called once the document has loaded; a zero-sized view returns early and leaves the state
     * unchanged because no layout can be computed yet.
     */
    public void onPageFinished(String url) {

        if(ReaderEngine.getInstance().getBook() == null){
            Log.w("DEBUG", "*** Book already closed! ***");
            setState(LoadingState.NotLoaded);
            return;
        }

        if (getWidth() == 0 || getHeight() == 0) {
            Log.w("DEBUG", "*** Webview size = 0,0 ! ***");
            return;
        }

        if(isCancelling()){
            setState(LoadingState.NotLoaded);
            return;
        }

        // Must be set before setLayout or the fixed-layout maths below, which divide view pixels
        // by it.
        scale  = getResources().getDisplayMetrics().density;

        if (isReflowMode()) {
            setLayout(null);
        } else {
            // Non-reflow pages scroll vertically, so they count as a single sub page.
            subPage = 0;
            subPagesCount = 1;
            if (fixedLayoutMode) {
                // Fits the page in the view: a page relatively narrower than the view is fitted to
                // the height with side padding, otherwise to the width with top and bottom
                // padding.
                final float viewRatio  = (float)getWidth()/getHeight();
                final float contentRatio = (float)content.getWidth()/content.getHeight();
                float scale;
                int paddingY, paddingX;
                if(contentRatio < viewRatio) {
                    // The local scale shadows the field; this.scale is still the density, e.g.
                    // view 1080x1920 at density 3 with a 600x800 page fits the width with
                    // 1080/(600*3) = 0.6.
                    scale = (float)getHeight()/(content.getHeight()*this.scale);
                    paddingX = (int)((((float)getWidth()/(this.scale*scale)) - content.getWidth())/2f);
                    paddingY = 0;
                } else {
                    scale = (float)getWidth()/(content.getWidth()*this.scale);
                    // Padding is in page pixels: continuing the example, (1920/(3*0.6) - 800)/2 =
                    // 133, which becomes 135 after the two pixels added below.
                    paddingY = (int)((((float)getHeight()/(this.scale*scale)) - content.getHeight())/2f);
                    paddingX = 0;
                }
                paddingY += 2;
                final int pageWidth  = content.getWidth();
                final int pageHeight = content.getHeight();
                setInitialScale(1);
                // The page must contain these element ids; the CSS padding shorthand takes
                // vertical then horizontal, matching the order paddingY, paddingX in the
                // arguments.
                evaluateJavascript(String.format("(function(){ " +
                        "var bodyFixedLayout = document.getElementById('BODY_FIXED_LAYOUT'); " +
                        "bodyFixedLayout.style.zoom = %f;" +
                        "var divToScale = document.getElementById('DIV_TO_SCALE');" +
                        "divToScale.style.width='%dpx';" +
                        "divToScale.style.height='%dpx';" +
                        "divToScale.style.padding='%dpx %dpx';" +
                        "var tableToScale = document.getElementById('TABLE_TO_SCALE');" +
                        "tableToScale.style.width='%dpx';" +
                        "tableToScale.style.height='%dpx';" +
                        "var tdPage1 = document.getElementById('TD_PAGE_1');" +
                        "tdPage1.style.width='%dpx';" +
                        "tdPage1.style.height='%dpx';" +
                        "var divPage1 = document.getElementById('DIV_PAGE_1');" +
                        "divPage1.style.width='%dpx';" +
                        "divPage1.style.height='%dpx';" +
                        "})();", scale, pageWidth, pageHeight, paddingY, paddingX, pageWidth, pageHeight, pageWidth, pageHeight, pageWidth, pageHeight), null);

            }
            initPage();
        }
    }

    @Override
    public void onPageReady() {
        Log.i("GtWebView", "========= onPageReady " + content.getPath() + "==========");
    }

    /**
     * Outside reflow mode a WebViewScrollEvent is posted on every scroll change made while the top
     * or bottom edge is reached, and also when the page cannot scroll at all.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        //Do not process when reflow mode
        if (!isReflowMode()) {

            if (!canScrollVertically(1) || !canScrollVertically(-1)) {
                //No scrolling
                EventsManager.getEventBus().post(new WebViewScrollEvent(this, -1, -1));
            }

        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tap detection runs before any mode handling, so a click is reported even when swipes are
        // locked.
        Log.d("selection", "GtWebView.onTouchEvent " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickPending = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                clickPending = false;
                break;
            case MotionEvent.ACTION_UP:
                if (clickPending) {
                    EventsManager.getEventBus().post(new ClickOnWebviewEvent());
                    clickPending = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                clickPending = false;
                break;
        }
        // Any touch closes a displayed highlight action bar.
        if (ReaderActionModeManager.getInstance().isHighlightActionBarDisplayed()) {
            ReaderActionModeManager.getInstance().finishActionMode();
        }

        if (isReflowMode()) {
            // With swipes locked the touch is consumed and the WebView does not scroll.
            if (!canSwipe()) {
                return true;
            }
            gestureDetector.onTouchEvent(event);
            // A fling that changed subPage is animated here and consumed, so the WebView does not
            // also scroll.
            if (pendingPageSwitch) {
                animateToSubPage(subPage, true, true,true);
                pendingPageSwitch = false;
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = event.getY();
                    touchDownX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Vertical motion is removed by keeping the y of the first touch, so the
                    // WebView only drags horizontally between columns.
                    event.setLocation(event.getX(), touchDownY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    event.setLocation(event.getX(), touchDownY);
                    // Snaps to the nearest sub page, e.g. scrollX 1700 with width 1080 rounds 1.57
                    // to 2; a change event is posted only if that differs from subPage.
                    int iPage = Math.round((float) getScrollX() / reflowPageWidth);
                    animateToSubPage(iPage, true, iPage != subPage, true);
                    subPage = iPage;
                    break;
            }

            return super.onTouchEvent(event);

        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * A null highlight falls back to the note itself, since Note is assignable to Highlight; the
     * current highlight and note are stored before the UI event is posted.
     */
    public void openNote(Note note, Highlight highlight) {

        if(note == null){
            //Nothing to be done
            return;
        }

        if(highlight==null)
            highlight = note;

        HighlightManager.getInstance().setCurrentHighlight(highlight);
        NoteManager.getInstance().setCurrentNote(note);

        EventsManager.getEventBus().post(new NoteUIEvent(3));
    }

    public void resetAlertNetwork() {
        if(this.viewClient != null) {
            this.viewClient.resetAlertNetwork();
        }
    }

    /**
     * Every '#' is removed before the id is escaped into page script; in reflow mode the page
     * returns the sub page holding the element, otherwise the page script scrolls and subPage is
     * reset to 0.
     */
    public void scrollToAnchor(String anchor) {
        final String finalAnchor = anchor.replaceAll("#", "");
        Log.d("GtWebView", "scrollToAnchor(" + anchor + ")");
        if (isReflowMode()) {
            evaluateJavascript("getSubPageByElementId('"+StringEscapeUtils.escapeEcmaScript(finalAnchor)+"')", value -> {
                scrollToAnchorSubPage(finalAnchor, value);
            });
        } else {
            evaluateJavascript("goToAnchor('"+StringEscapeUtils.escapeEcmaScript(finalAnchor)+"')", this::resetSubPage);
        }
    }

    /**
     * A non-null argument replaces the pending highlight; while rangy is not initialized it stays
     * pending until a later call, with null or a highlight, finds rangy ready.
     */
    public void scrollToHighlight(Highlight highlight2Scroll) {

        if(highlight2Scroll != null) {
            setHighlightToScroll(highlight2Scroll);
        }

        if(!isRangyInitialized())
            return;

        if(getHighlightToScroll() != null) {
            scrollToHighlight(getHighlightToScroll().getId());
            setHighlightToScroll(null);
        }
    }

    public void scrollToTtsHighlight(String uuid) {
        // The uuid is spliced into the script without quotes, so it must already be valid script;
        // the returned left and top go to scrollToHighlightPosition.
        evaluateJavascript("javascript:GtTtsEngine.getHighlightPos(" + uuid + ")", this::scrollToHighlightPosition);
    }

    public void scrollToLastSubPage() {
        scrollToSubPage(subPagesCount - 1);
    }

    /**
     * In reflow mode only x is used, mapped to the sub page containing it; otherwise both values
     * are an absolute scroll position.
     */
    public void scrollToOffset(double offsetX, double offsetY) {
        Log.d("Scroll", "scrollToOffset:" + offsetX + "," + offsetY);
        if(isReflowMode()) {
            scrollToSubPage(getSubPageFromOffset(offsetX));
        } else {
            scrollTo((int) offsetX, (int) offsetY);
        }
    }

    public void scrollToPageBreak(String str) {
        // The page-break lookup runs only in reflow mode with the config patch enabled; otherwise
        // the page break is treated as an element id.
        if (isReflowMode() && ConfigManager.getInstance().getInternalConfig().enablePageBreakPatch) {
            evaluateJavascript("getPageBreakPos('"+str+"')", value -> scrollToPageBreakSubPage(str, value));
        } else {
            scrollToAnchor(str);
        }
    }

    public void scrollToProgression() {
        Log.d("GtWebView", "scrollToProgression " + progression);
        // Progression is in ten-thousandths of the page, e.g. 11 sub pages and 5000 give
        // round(10*5000)/10000 = 5; with a single sub page it scrolls to the top, and it stays
        // pending while a search is set.
        if (progression != null && !hasSearch()) {
            scrollToSubPage((int)((Math.round((subPagesCount-1) * progression) / 10000f)));
            progression = null;
        }
    }

    /**
     * Jumps without animation and posts the change event only when the index differs; the index is
     * not clamped, so callers pass 0..subPagesCount-1.
     */
    public void scrollToSubPage(int pageIndex) {
        Log.d("GtWebView", "scrollToSubPage " + pageIndex);

        animateToSubPage(pageIndex, false, pageIndex!=subPage, false);
        subPage = pageIndex;
    }

    // SETTERS
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Settings are only changed when enabling; disabling leaves the previous ones in place.
     */
    public void setFixedLayoutMode(boolean isFoxedLayoutMode) {
        fixedLayoutMode = isFoxedLayoutMode;
        if(fixedLayoutMode) {
            final WebSettings settings = getSettings();
            settings.setLoadWithOverviewMode(false);
            settings.setUseWideViewPort(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }

    public void setGoToLastSubPage(boolean goToLastSubPage) {
        this.goToLastSubPage = goToLastSubPage;
    }

    public void setHighlightToScroll(Highlight highlight) {
        this.highlightToScroll = highlight;
    }

    /**
     * Sizes are sent in CSS pixels, e.g. 1080 view pixels at density 3 become 360, so scale must
     * already be set; the page script returns a width and total width that onLayoutResized turns
     * into sub pages.
     */
    public void setLayout(WebViewLayoutListener callback) {
        Log.d("GtWebView", "Scale=" + getScale() + "(" + getScaleX() + "," + getScaleY() + ")   Density=" + scale);
        final int width = (int) (getWidth() / scale);
        final int height = (int) (getHeight() / scale);
        final boolean doublePage = (AccessibilityManager.getInstance().getCurrentPageMode() == 2);
        final  boolean hasFontAccessibility = ReaderEngine.getInstance().hasFontAccessibility();
        String backgroundColor = "transparent";
        String fontColor = "transparent";
        String fontPath = "";
        int fontSize = 100;

        if(hasFontAccessibility){

            Accessibility accessSetting = AccessibilityManager.getInstance().getBookAccessibility(ReaderEngine.getInstance().getSharingId());

            // The font name and file URL are joined with "!!!" into one string for the page
            // script.
            fontPath = accessSetting.getFontName() + "!!!file://" + AccessibilityManager.getInstance().getCurrentFontPath();
            fontSize = AccessibilityManager.getInstance().getFontSize(accessSetting)/7;

            // Background and font colours are only replaced for a contrast other than "default";
            // otherwise both stay transparent.
            if(!AccessibilityManager.getInstance().getContrast(accessSetting).equals("default")) {

                backgroundColor = AccessibilityManager.getInstance().getBackgroundColorFromContrast(accessSetting.getContrastName());
                fontColor = AccessibilityManager.getInstance().getFontColorFromContrast(accessSetting.getContrastName());
            }

        }

        evaluateJavascript("resizeLayout(" + width + "," + height + ",'" + backgroundColor + "','" + fontColor + "','"
                + fontPath + "'," + fontSize + ",0," + 0.1f + "," + 0.f + "," + doublePage + ");", value -> {
            onLayoutResized(callback, value);
        });
    }

    /**
     * Ignored when called before initWebChromeClient, since no client exists yet to hold the
     * listener.
     */
    public void setLoadingProgressListener(LoadingProgressListener listener) {
        if(chromeClient != null){
            chromeClient.setLoadingProgressListener(listener);
        }
    }

    public void setNoteToOpen(Note noteToOpen, Highlight highlightNoteToOpen) {
        this.noteToOpen = noteToOpen;
        this.highlightNoteToOpen = highlightNoteToOpen;
    }

    public void setPageBreak(String pageBreak) {
        this.pageBreak = pageBreak;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPdfZoomed(boolean bool) {
        this.pdfZoomed = bool;
    }

    public void setProgression(Integer progression) {
        Log.d("GtWebView", "setProgression " + progression);
        this.progression = progression;
    }

    public void setRangyInitialization(boolean value) {
        this.rangyInitialized = value;
    }

    /**
     * Reflow mode turns off zoom and the wide viewport so columns match the view width; the other
     * branch turns zoom and overview mode back on with a single-column layout.
     */
    public void setReflowMode(boolean reflowMode) {
        this.reflowMode = reflowMode;
        final WebSettings settings = getSettings();
        if(isReflowMode()) {
            //Do not handle zoom
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(false);
            settings.setLoadWithOverviewMode(false);
            settings.setSupportZoom(false);
            settings.setUseWideViewPort(false);
        } else {
            // Web settings
            settings.setDisplayZoomControls(false);
            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
    }

    /**
     * Replaces the density factor used by setLayout, toScrollX and toScrollY until the next
     * onPageFinished resets it.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSearchStringToHighlight(String searchStringToHighlight) {
        this.searchStringToHighlight = searchStringToHighlight;
    }

    public void setState(LoadingState loadingState) {
        this.loadingState = loadingState;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Needs the view client from init and an activity from setActivity to build the dialog.
     */
    public void showAlertNetworkDialogIfNecessary() {
        if(this.viewClient.hasAlertNetwork()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(LocalizationManager.getInstance().translateString("GT_ALERT_NETWORK_UNAVAILABLE_MSG"))
                    .setTitle(LocalizationManager.getInstance().translateString("GT_ALERT_NETWORK_UNAVAILABLE_TITLE"))
                    .setPositiveButton("Ok", GtWebView::onDialogOk);
            builder.show();
        }
    }

    /**
     * Both startActionMode overrides ignore the callback and return the manager's own action mode.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return ReaderActionModeManager.getInstance().startActionMode(this);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return ReaderActionModeManager.getInstance().startActionMode(this);
    }

    public void stopAllMedias() {
        evaluateJavascript("stopAllMedias();", null);
    }

    /**
     * Outside reflow mode nothing runs and the callback is not invoked.
     */
    public void updateContent(WebViewLayoutListener callback) {
        if (isReflowMode()) {
            setLayout(callback);
        }
    }

    /**
     * The script result arrives as a JSON-encoded string, so it is unescaped before parsing; an
     * empty match list leaves the scroll position unchanged.
     */
    private void scrollToFirstHighlightedWord(String msg) {
        Log.d("GtWebView", msg);
        try {
            msg = StringEscapeUtils.unescapeJson(msg);
            JSONArray anchors = new JSONArray(msg);

            if (anchors.length() > 0) {
                double scrollX = 0, scrollY = 0;
                if (isReflowMode()) {
                    // Reflow pages move by columns, so only the x of the first match is used;
                    // scrolling pages use only its y.
                    scrollX = toScrollX(((JSONObject) anchors.get(0)).getDouble("x"));
                } else {
                    scrollY = toScrollY(((JSONObject) anchors.get(0)).getDouble("y"));
                }
                scrollToOffset(scrollX, scrollY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The animated path drives the scrollX property over 300 ms and posts the change event only
     * when the animation ends, so a cancelled animation posts nothing.
     */
    private void animateToSubPage(int destPage, boolean animated, boolean areaChanged, boolean fromEventBus) {
        if (animated) {
            ObjectAnimator anim = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), reflowPageWidth * destPage);
            anim.addListener(new Animator.AnimatorListener() {
                public void onAnimationEnd(Animator animation) {
                    if(areaChanged){
                        EventsManager.getEventBus().post(new SubPageChangedEvent(content, 0, 0, destPage, subPagesCount, fromEventBus));
                    }
                }

                public void onAnimationCancel(Animator arg0) {
                }

                public void onAnimationRepeat(Animator arg0) {
                }

                public void onAnimationStart(Animator arg0) {
                }
            });
            anim.setDuration(300).start();
        } else {
            scrollTo(reflowPageWidth * destPage, 0);
            if(areaChanged){
                EventsManager.getEventBus().post(new SubPageChangedEvent(content, 0, 0, destPage, subPagesCount, fromEventBus));
            }
        }
    }

    /**
     * Run when isReadyForDisplayInfos first holds: each user-input manager redraws its
     * annotations, then the watermark and any search marks are applied.
     */
    private void applyPageDisplayInfos() {

        //Apply annotations
        for (UserInputManager manager : UserInputsManager.getInstance().getManagers()) {
            manager.onPageFinished(this, "");
        }

        applyWatermark();

        if(hasSearch()) {
            highlightWords(getSearchStringToHighlight());
        }

    }

    private void applyWatermark() {
        // The watermark text is the display name followed by the watermark or, when that is null,
        // the email; both parts are escaped for the script string.
        if (ConfigManager.getInstance().getConfigApp().features.bookWatermark.getValue()) {
            String data = UsersManager.getInstance().getWatermark() != null
                    ? UsersManager.getInstance().getWatermark()
                    : UsersManager.getInstance().getEmail();
            String cmd = String.format("GtPdfJS.setWatermark('%s %s');", StringEscapeUtils.escapeEcmaScript(UsersManager.getInstance().getDisplayName()), StringEscapeUtils.escapeEcmaScript(data) );
            this.evaluateJavascript(cmd, null);
        }
    }

    private void onLayoutResized(WebViewLayoutListener callback, String value) {

        Log.d("GtWebView", "resizeLayout() => " + value);

        // A missing result falls back to "1,1", which gives a width of 1, a total of 2 and so two
        // sub pages.
        if (value == null || value.equals("null")) {
            value = "1,1";
        }

        // The value comes back as a quoted script string, so the quotes are removed before
        // splitting.
        value = value.replace("\"", "");
        String[] vals = value.split(",");

        int w = Integer.parseInt(vals[0]);

        // One is added before integer division, e.g. "360,3599" gives 3600/360 = 10 sub pages.
        int hTotal = Integer.parseInt(vals[1]) + 1;

        subPagesCount = hTotal / w;

        // The stride is in view pixels, unlike the CSS-pixel width returned by the page script.
        reflowPageWidth = getWidth();

        if (needToGoToLastSubPage()) {
            scrollToSubPage(subPagesCount - 1);
        } else {
            subPage = 0;
        }

        Log.d("GtWebView", "resizeLayout() mSubPagesCount=" + subPagesCount + ",mReflowPageWidth=" + reflowPageWidth);

        // initPage runs after the count and the starting sub page are set, so progression and
        // anchor scrolling see the final layout.
        initPage();

        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * The button has nothing else to do; the dialog closes on its own when a button is pressed.
     */
    private static void onDialogOk(DialogInterface dialog, int which) {
    }

    /**
     * Callback of goToAnchor; the script result is ignored and the view is treated as being on its
     * first sub page.
     */
    private void resetSubPage(String value) {
        this.subPage = 0;
    }

    /**
     * A result that is not an integer, such as "null" for an unknown element, is logged and causes
     * no scroll.
     */
    private void scrollToAnchorSubPage(String elementId, String value) {

        try {

            getSubPage();
            int destPage = Integer.parseInt(value);

            scrollToSubPage(destPage);

        } catch (NumberFormatException e) {
            Log.e("GtWebView", "Unable to scroll to #" + elementId);
        }
    }

    /**
     * The result is unescaped and parsed directly as an object with left and top in CSS pixels; a
     * null result is ignored.
     */
    private void scrollToHighlightPosition(String value) {
        try {
            if(value != null) {
                value = StringEscapeUtils.unescapeJson(value);

                JSONObject offset = new JSONObject(value);
                double x = toScrollX(offset.getDouble("left"));
                double y = toScrollY(offset.getDouble("top"));

                Log.d("getHighlightPos", String.format("%f,%f", x, y));
                scrollToOffset(x, y);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumed once; an empty anchor is left in place and not scrolled to.
     */
    public void scrollToAnchor() {
        if (this.anchor != null && !this.anchor.isEmpty()) {
            scrollToAnchor(this.anchor);
            this.anchor = null;
        }
    }

    public void scrollToHighlight(String highlightId) {
        evaluateJavascript(String.format("GtRangy.getHighlightPosition('%s')", highlightId), value -> {
            scrollToOffsetFromJson(value);
        });
    }

    /**
     * Unlike scrollToHighlightPosition, the first and last characters are stripped after
     * unescaping, so the result must still be wrapped in quotes at that point.
     */
    private void scrollToOffsetFromJson(String value) {
        if (value == null) return;
        try {
            value = StringEscapeUtils.unescapeJson(value);
            JSONObject offset = new JSONObject(value.substring(1, value.length() - 1));
            double x = toScrollX(offset.getDouble("left"));
            double y = toScrollY(offset.getDouble("top"));
            scrollToOffset(x, y);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumed once, like scrollToAnchor; an empty value is left in place.
     */
    public void scrollToPageBreak() {
        if (this.pageBreak != null && !this.pageBreak.isEmpty()) {
            scrollToPageBreak(this.pageBreak);
            this.pageBreak = null;
        }
    }

    private void scrollToPageBreakSubPage(String elementId, String value) {
        scrollToAnchorSubPage(elementId, value);
    }

    /**
     * Converts Y offset to Y scroll position
     */
    private double toScrollY(double scrollY) {
        // Centres the target vertically and clamps at the top, e.g. top 500 at density 3 in a
        // 1920-pixel view gives 1500 - 960 = 540.
        scrollY = scrollY * scale - getHeight()/2;
        if (scrollY < 0) {
            scrollY = 0;
        }
        return scrollY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SynchroEvent event) {
        // After a finished synchronization the annotations are redrawn, but only once the page is
        // ready for them.
        if (event.getState() == SynchronizationManager.State.DONE) {
            if (isReadyForDisplayInfos()) {

                //Apply annotations
                for (UserInputManager manager : UserInputsManager.getInstance().getManagers()) {
                    manager.onPageFinished(this, "");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PdfDidZoomEvent event) {
        // A zoom event arriving before rangy is ready is dropped, so PDF_HTML pages only show
        // annotations after a zoom that follows rangy initialization.
        if(event.getWebView() == this && isRangyInitialized()) {
            setPdfZoomed(true);
            if(isReadyForDisplayInfos()){
                applyPageDisplayInfos();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RangyInitializedEvent event)
    {
        // For books other than PDF_HTML, initPage has already set pdfZoomed, so this event alone
        // is enough to apply the annotations.
        if(event.getWebview() == this){
            setRangyInitialization(true);
            if(isReadyForDisplayInfos()){
                applyPageDisplayInfos();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AltMediaChangeEvent event) {
        // Has no webview check, so every registered view toggles media alternative text, using the
        // current language when enabling it.
        if(event.isAltMediaEnabled()) {
            evaluateJavascript("window.Tools.initTextAltOnMedia('"+ LocalizationManager.getInstance().getCurrentLanguage()+"')", null);
        } else {
            evaluateJavascript("window.Tools.cancelTextOnMediaAlt()", null);
        }
    }

    /**
     * Converts X offset to the X scroll position of the enclosing sub page
     */
    private double toScrollX(double scrollX) {
        // Snaps down to the start of the containing sub page, e.g. x 500 at density 3 gives 1500,
        // minus 1500 % 1080 = 420, which is 1080.
        scrollX *= scale;
        scrollX -= scrollX % getWidth();

        if (scrollX < 0) {
            scrollX = 0;
        }
        return scrollX;
    }
}
