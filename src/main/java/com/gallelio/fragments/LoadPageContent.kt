/*
 * Builds a page's HTML and then loads it into the web view on the main dispatcher. A fresh start
 * takes chapter content from the activity callback, while a restored state reads unstyled HTML
 * saved under a key that depends on the position.
 */
package com.gallelio.fragments

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun FolioPageFragment.loadPageContent(savedInstanceState: Bundle?) {
    if (savedInstanceState == null) {
        val chapterHtmlContent = activityCallback?.getChapterHtmlContent(mPosition)
        if (chapterHtmlContent != null) {
            mHtmlContent = getHtmlContent(chapterHtmlContent)
        }
    } else {
        // For example, position 3 gives a key ending "KEY_HTML3".
        val keyHtml = "com.gallelio.fragments.FolioPageFragment.KEY_HTML" + mPosition
        htmlContentWithNoStyle = customSharedPrefs.getString(keyHtml, "")
        mHtmlContent = getHtmlContent(htmlContentWithNoStyle)
    }
    // Web view setup needs the main thread.
    withContext(Dispatchers.Main) {
        initWebView(mHtmlContent!!)//todo -> fix non-null assertion operator
        updatePagesLeftTextBg()
    }
}
