/*
 * Shows the book held by ReaderEngine in a full-screen WebView with JavaScript and file access
 * turned on. It loads the first page's target file from the book's folder. It closes the book in
 * ReaderEngine only when the activity is finishing for good.
 */
package com.talmelin.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.models.book.v2.Book;

import java.io.File;

/** Reader of autonomous books: the book's own scripts drive it from its first page. */
public class ReaderActivityJSBook extends AppCompatActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ReaderActivityJSBook.class);
        // With SINGLE_TOP, a reader already at the top of the task is reused instead of a second
        // one being stacked on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Book book = ReaderEngine.getInstance().getBook();
        // Without an open book there is nothing to show, so the activity closes at once.
        if (book == null) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        setContentView(webView);
        String first = book.getPageTarget(book.getFirstPage());
        // When the first page has no target, the index.html in the book's folder is loaded
        // instead.
        webView.loadUrl("file://" + new File(ContentManager.getInstance().buildBookPath(book.getId()), first != null ? first : "index.html").getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        // A configuration change destroys the activity without finishing it. The book stays open
        // in that case, so the recreated activity finds it again.
        if (isFinishing()) {
            ReaderEngine.getInstance().closeBook();
        }
        super.onDestroy();
    }
}
