/*
 * Contract the reader screen implements so other components can move between pages and describe
 * them. Navigation calls return a boolean, the id getters name neighbouring pages for the
 * navigation helpers, and the remaining calls expose the current views and apply paging and reflow
 * styling.
 */
package com.talmelin.core.ui.reader;

import android.view.View;
import android.webkit.WebView;

import com.talmelin.core.engines.reader.ReaderEngine;

public interface IReaderNavigation {
	void start();
	void stop();

	// Page navigation
    boolean hasPreviousPage();
	boolean hasNextPage();
	boolean goToPreviousPage();
	boolean goToNextPage();

	boolean hasTopPage();
	boolean hasBottomPage();
	boolean goToTopPage();
	boolean goToBottomPage();

	boolean goToFirstPage();

	boolean goToPage(ReaderEngine.PagePosition pagePosition);
	boolean goToAnchor(String anchor);

	View getCurrentPagerView();
	GtWebView getCurrentWebView();
    int getCurrentScrollPosition();

	String getCurrentContent();
	void setPagingEnabled(boolean pagingEnabled);

	// Page IDs
	String getNearestAnchor();

	/**
	 * Each getter returns the page id in that direction; NavigationHelpers treats null as no page
	 * and hides or omits the matching helper.
	 */
	String getPreviousPage();
	String getNextPage();

	String getTopPage();
	String getBottomPage();

	// Page paging
	void onPageChanged(int pageIndex, int pageCount);

	// Search
	void clearSearch();

	// Reflow
	void setContrast(WebView wv, String color);
	void setFontFamily(WebView wv, String fontStylePath);
	void setFontSize(WebView wv, Integer fontSize);

	void reloadPage(boolean force);
    boolean reloadPage(WebView wv);
}
