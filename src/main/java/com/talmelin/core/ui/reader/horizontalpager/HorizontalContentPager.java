/*
 * Gives the reader a sideways paging view that hands every navigation, content and styling call to
 * one SpineNavigator built with false, the flag that VerticalNavigator sets to true. The view
 * holds no paging state of its own: page position, web views, search, styling and reload all live
 * in the navigator. setActivity and init are the only calls that give the navigator its host view,
 * activity and spine ids. Every other method forwards its arguments and returns the navigator's
 * result unchanged.
 */
package com.talmelin.core.ui.reader.horizontalpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.ui.reader.GtWebView;
import com.talmelin.core.ui.reader.IReaderNavigation;
import com.talmelin.core.ui.reader.ReaderActivity;
import com.talmelin.core.ui.reader.SpineNavigator;

import java.util.ArrayList;

/** The reader's page area that goes from page to page sideways (previous / next). */
public class HorizontalContentPager extends FrameLayout implements IReaderNavigation {

    /**
     * Built once with the view and never replaced, so all state behind the overrides below lives
     * here.
     */
    private final SpineNavigator navigator = new SpineNavigator(false);

    public HorizontalContentPager(Context context) {
        super(context);
    }

    public HorizontalContentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes this view itself as the navigator's host, together with the activity.
     */
    public void setActivity(ReaderActivity activity) {
        navigator.attach(this, activity);
    }

    /**
     * The spine ids go straight to the navigator, and this view keeps no copy of them.
     */
    public void init(ArrayList<String> spineIds) {
        navigator.init(spineIds);
    }

    @Override
    public void start() {
        navigator.start();
    }

    @Override
    public void stop() {
        navigator.stop();
    }

    @Override
    public boolean hasPreviousPage() {
        return navigator.hasPreviousPage();
    }

    @Override
    public boolean hasNextPage() {
        return navigator.hasNextPage();
    }

    /**
     * Boolean results come from the navigator alone; this view adds no bounds check around them.
     */
    @Override
    public boolean goToPreviousPage() {
        return navigator.goToPreviousPage();
    }

    @Override
    public boolean goToNextPage() {
        return navigator.goToNextPage();
    }

    @Override
    public boolean hasTopPage() {
        return navigator.hasTopPage();
    }

    @Override
    public boolean hasBottomPage() {
        return navigator.hasBottomPage();
    }

    @Override
    public boolean goToTopPage() {
        return navigator.goToTopPage();
    }

    @Override
    public boolean goToBottomPage() {
        return navigator.goToBottomPage();
    }

    @Override
    public boolean goToFirstPage() {
        return navigator.goToFirstPage();
    }

    @Override
    public boolean goToPage(ReaderEngine.PagePosition pagePosition) {
        return navigator.goToPage(pagePosition);
    }

    @Override
    public boolean goToAnchor(String anchor) {
        return navigator.goToAnchor(anchor);
    }

    @Override
    public View getCurrentPagerView() {
        return navigator.getCurrentPagerView();
    }

    @Override
    public GtWebView getCurrentWebView() {
        return navigator.getCurrentWebView();
    }

    @Override
    public int getCurrentScrollPosition() {
        return navigator.getCurrentScrollPosition();
    }

    @Override
    public String getCurrentContent() {
        return navigator.getCurrentContent();
    }

    @Override
    public void setPagingEnabled(boolean pagingEnabled) {
        navigator.setPagingEnabled(pagingEnabled);
    }

    @Override
    public String getNearestAnchor() {
        return navigator.getNearestAnchor();
    }

    @Override
    public String getPreviousPage() {
        return navigator.getPreviousPage();
    }

    @Override
    public String getNextPage() {
        return navigator.getNextPage();
    }

    @Override
    public String getTopPage() {
        return navigator.getTopPage();
    }

    @Override
    public String getBottomPage() {
        return navigator.getBottomPage();
    }

    /**
     * The page index and count go on to the navigator unchanged.
     */
    @Override
    public void onPageChanged(int pageIndex, int pageCount) {
        navigator.onPageChanged(pageIndex, pageCount);
    }

    @Override
    public void clearSearch() {
        navigator.clearSearch();
    }

    /**
     * The caller names the web view to style; it is not taken from the current page here.
     */
    @Override
    public void setContrast(WebView wv, String color) {
        navigator.setContrast(wv, color);
    }

    @Override
    public void setFontFamily(WebView wv, String fontStylePath) {
        navigator.setFontFamily(wv, fontStylePath);
    }

    @Override
    public void setFontSize(WebView wv, Integer fontSize) {
        navigator.setFontSize(wv, fontSize);
    }

    /**
     * There are two reload overloads: this one takes a force flag and returns nothing, and the
     * next reloads a given web view and returns the navigator's boolean.
     */
    @Override
    public void reloadPage(boolean force) {
        navigator.reloadPage(force);
    }

    @Override
    public boolean reloadPage(WebView wv) {
        return navigator.reloadPage(wv);
    }
}
