/*
 * The spine id list and currentIndex are the shared state: currentIndex is -1 until the first
 * load, then the index of the page shown, and every move, whether paging, goToPage, onPageChanged
 * or reload, ends in load. attach must come before init because it provides the container in which
 * the WebView is created lazily on the first load. Top and bottom moves exist only in vertical
 * mode, where they map to previous and next.
 */
package com.talmelin.core.ui.reader;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talmelin.core.analytics.events.AnalyticsEventClosePage;
import com.talmelin.core.analytics.events.AnalyticsEventOpenPage;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.listeners.OnPageFinishedListener;
import com.talmelin.core.managers.AccessibilityManager;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.models.book.v2.Content;
import com.talmelin.core.ui.events.PageChangedEvent;
import com.talmelin.core.utils.FileUtils;
import com.talmelin.core.utils.JavascriptUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Moves through the book's spine in one GtWebView: loads a page's file with the reader page
 * scripts added and remembers it as the engine's current page (telling the analytics that the
 * page shown before is left and this one opened); once the page has loaded it posts a
 * PageChangedEvent. The horizontal pager and the vertical navigator both drive their page with
 * it.
 */
public class SpineNavigator implements IReaderNavigation, OnPageFinishedListener {

    /** Page scripts added to every page, in this order. */
    static final String[] PAGE_SCRIPTS = {"rangy.js", "hilitor.js", "tts.js", "tools.js"};

    private final boolean vertical;
    private ViewGroup container;
    private ReaderActivity activity;
    private GtWebView webView;
    private ArrayList<String> spineIds = new ArrayList<>();
    /**
     * -1 means no page yet; in that state no close-page analytics, PageChangedEvent or current
     * content are produced.
     */
    private int currentIndex = -1;
    /**
     * Checked only by the previous and next steps and the top and bottom moves built on them;
     * goToPage, goToFirstPage and onPageChanged still load.
     */
    private boolean pagingEnabled = true;

    public SpineNavigator(boolean vertical) {
        this.vertical = vertical;
    }

    public void attach(ViewGroup container, ReaderActivity activity) {
        this.container = container;
        this.activity = activity;
        ReaderEngine.getInstance().addOnPageFinishedListener(this, ReaderEngine.OnPageFinishedPriority.NORMAL);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The engine calls every registered listener, so loads of other WebViews, and loads before
        // any page is set, are ignored here.
        if (view == webView && currentIndex >= 0) {
            EventsManager.getEventBus().post(new PageChangedEvent(spineIds.get(currentIndex), currentIndex, spineIds.size(), 0, 1));
        }
    }

    public void init(ArrayList<String> spineIds) {
        this.spineIds = spineIds != null ? spineIds : new ArrayList<>();
        String pageId = ReaderEngine.getInstance().getCurrentPageId();
        // Example: with spine [a, b, c] and engine page b, b is loaded; with engine page x or
        // none, a is loaded; with an empty spine, goToPage finds index -1 and loads nothing.
        goToPage(new ReaderEngine.PagePosition(pageId != null && this.spineIds.contains(pageId) ? pageId : (this.spineIds.isEmpty() ? null : this.spineIds.get(0))));
    }

    private GtWebView webView() {
        // Created on first use rather than in attach, so attach must already have set the
        // container.
        if (webView == null) {
            webView = new GtWebView(container.getContext());
            webView.setActivity(activity);
            webView.initWebChromeClient();
            container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return webView;
    }

    /** The page's HTML with the reader page scripts added at the end of its head (or its start). */
    static String withPageScripts(String html) {
        StringBuilder scripts = new StringBuilder();
        for (String script : PAGE_SCRIPTS) {
            scripts.append(JavascriptUtils.createScriptTagFromSrc("file:///android_asset/core/js/reader/" + script));
        }
        // The match ignores case through toLowerCase. Example: "<head><title>t</title></head>"
        // keeps the title and gets the four script tags just before "</head>"; HTML with no head
        // gets them at the very start.
        int head = html.toLowerCase().indexOf("</head>");
        return head >= 0 ? html.substring(0, head) + scripts + html.substring(head) : scripts + html;
    }

    private boolean load(int index, ReaderEngine.PagePosition position) {
        Book book = ReaderEngine.getInstance().getBook();
        // Out-of-range indexes, including -1 from an unknown page id and steps past either end,
        // load nothing and return false.
        if (book == null || index < 0 || index >= spineIds.size()) {
            return false;
        }
        String pageId = spineIds.get(index);
        Content content = book.getPageWithId(pageId);
        if (content == null) {
            return false;
        }
        // Close-page analytics go out only when leaving a different page; reloading the same index
        // sends only a new open event.
        if (currentIndex >= 0 && currentIndex != index) {
            EventsManager.getEventBus().post(new AnalyticsEventClosePage(spineIds.get(currentIndex)));
        }
        currentIndex = index;
        ReaderEngine.getInstance().setCurrentPageId(pageId);
        EventsManager.getEventBus().post(new AnalyticsEventOpenPage(pageId, content.getTitle(), content.getContentMetaObject()));

        GtWebView view = webView();
        // The same WebView serves every page, so its per-page settings are overwritten here before
        // the new load.
        view.cancelLoading();
        view.setContent(content);
        view.setPageId(pageId);
        view.setPageNumber(index);
        view.setReflowMode(book.getRendition() == Book.BookRendition.REFLOW);
        view.setFixedLayoutMode(book.getRendition() == Book.BookRendition.FIXED_LAYOUT);
        view.setRangyInitialization(false);
        // Only a position sets anchor, highlight, note and search; paging and reloads pass null
        // and leave those settings on the view as they were.
        if (position != null) {
            view.setAnchor(position.anchor);
            view.setHighlightToScroll(position.highlight);
            view.setNoteToOpen(position.note, position.highlight);
            view.setSearchStringToHighlight(position.search);
        }
        File file = new File(ContentManager.getInstance().buildBookPath(book.getId()), content.getLocalPath());
        // The file url is also the base url, so relative links and resources in the page resolve
        // against the page's folder.
        String url = "file://" + file.getAbsolutePath();
        // An unreadable file loads as an empty page that holds only the scripts.
        String html = FileUtils.readFile(file.getPath(), "UTF-8");
        view.setUrl(url);
        view.setState(GtWebView.LoadingState.Loading);
        view.loadDataWithBaseURL(url, withPageScripts(html != null ? html : ""), "text/html", "UTF-8", null);
        return true;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public boolean hasPreviousPage() {
        return getPreviousPage() != null;
    }

    @Override
    public boolean hasNextPage() {
        return getNextPage() != null;
    }

    @Override
    public boolean goToPreviousPage() {
        // Example: at index 0, load(-1) fails, so this returns false; at the last index,
        // load(size) fails in the same way.
        return pagingEnabled && load(currentIndex - 1, null);
    }

    @Override
    public boolean goToNextPage() {
        return pagingEnabled && load(currentIndex + 1, null);
    }

    @Override
    public boolean hasTopPage() {
        return vertical && hasPreviousPage();
    }

    @Override
    public boolean hasBottomPage() {
        return vertical && hasNextPage();
    }

    @Override
    public boolean goToTopPage() {
        return vertical && goToPreviousPage();
    }

    @Override
    public boolean goToBottomPage() {
        return vertical && goToNextPage();
    }

    @Override
    public boolean goToFirstPage() {
        return load(0, null);
    }

    @Override
    public boolean goToPage(ReaderEngine.PagePosition pagePosition) {
        if (pagePosition == null) {
            return false;
        }
        String pageId = pagePosition.pageId;
        // A position with only a path is resolved through the book; if no page has that id, the
        // path itself is used as the id.
        if (pageId == null && pagePosition.path != null) {
            Book book = ReaderEngine.getInstance().getBook();
            Content content = book != null ? book.getPageWithId(pagePosition.path) : null;
            pageId = content != null ? content.getId() : pagePosition.path;
        }
        int index = spineIds.indexOf(pageId);
        // If the same page is already loaded and an anchor is given, it scrolls there without
        // reloading; otherwise the page is loaded again with the position, even when it is the
        // current one.
        if (index == currentIndex && webView != null && webView.isLoaded() && pagePosition.anchor != null) {
            return goToAnchor(pagePosition.anchor);
        }
        return load(index, pagePosition);
    }

    @Override
    public boolean goToAnchor(String anchor) {
        if (webView == null || anchor == null) {
            return false;
        }
        webView.scrollToAnchor(anchor);
        return true;
    }

    @Override
    public View getCurrentPagerView() {
        return container;
    }

    @Override
    public GtWebView getCurrentWebView() {
        return webView;
    }

    @Override
    public int getCurrentScrollPosition() {
        return webView != null ? webView.getScrollY() : 0;
    }

    @Override
    public String getCurrentContent() {
        return currentIndex >= 0 ? spineIds.get(currentIndex) : null;
    }

    @Override
    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    /** The last element with an id that starts above the middle of the screen. */
    @Override
    public String getNearestAnchor() {
        if (webView == null) {
            return null;
        }
        float density = webView.getResources().getDisplayMetrics().density;
        // Scroll and height are in device pixels and are divided by density to compare with the
        // anchors' y values. Example: scrollY 1200, height 1600 and density 2 give (1200 + 800) /
        // 2 = 1000.
        double limit = (webView.getScrollY() + webView.getHeight() / 2.0) / density;
        String nearest = null;
        for (AnchorUtils.AnchorPos pos : webView.getAnchorsPositions()) {
            // Keeps the last match in the order the script returned, not the one with the largest
            // y.
            if (pos.y <= limit) {
                nearest = pos.id;
            }
        }
        return nearest;
    }

    @Override
    public String getPreviousPage() {
        return currentIndex > 0 ? spineIds.get(currentIndex - 1) : null;
    }

    @Override
    public String getNextPage() {
        return currentIndex >= 0 && currentIndex + 1 < spineIds.size() ? spineIds.get(currentIndex + 1) : null;
    }

    @Override
    public String getTopPage() {
        return vertical ? getPreviousPage() : null;
    }

    @Override
    public String getBottomPage() {
        return vertical ? getNextPage() : null;
    }

    @Override
    public void onPageChanged(int pageIndex, int pageCount) {
        // When the pager reports the index already shown, the page is not reloaded.
        if (pageIndex != currentIndex) {
            load(pageIndex, null);
        }
    }

    @Override
    public void clearSearch() {
        if (webView != null) {
            webView.setSearchStringToHighlight(null);
            webView.clearHighlightedWords();
        }
    }

    private WebView target(WebView wv) {
        // A null WebView argument means this navigator's own view.
        return wv != null ? wv : webView;
    }

    @Override
    public void setContrast(WebView wv, String color) {
        WebView view = target(wv);
        if (view != null) {
            AccessibilityManager manager = AccessibilityManager.getInstance();
            // The contrast value is turned into a background color and a font color by the
            // accessibility manager, and both are passed as quoted strings to the page's Tools
            // script.
            view.evaluateJavascript("Tools.setContrast('" + manager.getBackgroundColorFromContrast(color) + "','"
                    + manager.getFontColorFromContrast(color) + "')", null);
        }
    }

    @Override
    public void setFontFamily(WebView wv, String fontStylePath) {
        WebView view = target(wv);
        if (view != null) {
            view.evaluateJavascript("Tools.setFontFamily('" + fontStylePath + "','file://" + AccessibilityManager.getInstance().getCurrentFontPath() + "')", null);
        }
    }

    @Override
    public void setFontSize(WebView wv, Integer fontSize) {
        WebView view = target(wv);
        if (view != null) {
            view.evaluateJavascript("Tools.setFontSize(" + fontSize + ")", null);
        }
    }

    @Override
    public void reloadPage(boolean force) {
        // Without force, the page reloads only when the view is missing or its page has not
        // finished loading.
        if (currentIndex >= 0 && (force || webView == null || !webView.isLoaded())) {
            load(currentIndex, null);
        }
    }

    @Override
    public boolean reloadPage(WebView wv) {
        // Only this navigator's own WebView is reloaded; false tells the caller the view belongs
        // elsewhere.
        if (wv != null && wv == webView) {
            reloadPage(true);
            return true;
        }
        return false;
    }
}
