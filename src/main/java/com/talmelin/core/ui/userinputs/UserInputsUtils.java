/*
 * Routes to the user inputs screen through WorkflowManager's "userInputs" view, filling
 * arg_bookid, title and, for the per-kind calls, tab_index. It also opens the reader on the book a
 * picked input belongs to. displayUserInputsForOpenBook uses the reader's open book and a request
 * code with displayViewWithResult. The per-kind calls use displayView without a request code.
 */
package com.talmelin.core.ui.userinputs;

import android.app.Activity;
import android.os.Bundle;

import com.talmelin.core.analytics.events.AnalyticsEventBook;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.models.book.v2.Book;
import com.talmelin.core.ui.reader.ReaderActivity;

/**
 * Opens the screen of the user's inputs (bookmarks, highlights, notes) of the open book; the
 * picked input comes back in the result's "result_object".
 */
public class UserInputsUtils {

    public static final int USER_INPUT_REQUEST_CODE = 102;

    /** Opens the installed book the input belongs to in the reader. */
    public static void openBookWithUserInput(Activity activity, UserInputItem item) {
        Book book = ContentManager.getInstance().getBookForSharingId(item.getSharingId(), true);
        // Analytics and the reader launch happen only when a book is found and openBook reports
        // success.
        if (book != null && ReaderEngine.getInstance().openBook(book.getId(), false)) {
            EventsManager.getEventBus().post(new AnalyticsEventBook(AnalyticsEventBook.From.annotation, AnalyticsEventBook.Action.opened, ReaderEngine.getInstance().getBook()));
            ReaderActivity.launch(activity);
        }
    }

    public static void displayUserInputsBookmark(Activity activity, String bookUUID, String moment, Bundle extras) {
        // Bookmarks open on tab 1; highlights and notes both open on tab 0.
        displayUserInputs(activity, bookUUID, 1, extras);
    }

    public static void displayUserInputsHighlight(Activity activity, String bookUUID, String moment, Bundle extras) {
        displayUserInputs(activity, bookUUID, 0, extras);
    }

    public static void displayUserInputsNote(Activity activity, String bookUUID, String moment, Bundle extras) {
        displayUserInputs(activity, bookUUID, 0, extras);
    }

    /** The inputs screen of a book (project id) on a tab: 0 all, 1 bookmarks. */
    private static void displayUserInputs(Activity activity, String bookUUID, int tab, Bundle extras) {
        // A given extras bundle is written into and passed on as is; only a null one is replaced
        // by a fresh bundle.
        Bundle args = extras != null ? extras : new Bundle();
        Book book = ContentManager.getInstance().getProject(bookUUID);
        args.putString("arg_bookid", bookUUID);
        // Without a matching project, the title is left out but the id is still sent.
        if (book != null) args.putString("title", book.getTitle());
        args.putInt("tab_index", tab);
        WorkflowManager.getInstance().displayView(activity, "userInputs", args, false);
    }

    public static void displayUserInputsForOpenBook(Activity activity, int requestCode) {
        Book book = ReaderEngine.getInstance().getBook();
        // With no book open in the reader, no screen is shown.
        if (book == null) {
            return;
        }
        // tab_index is not set here, unlike in the per-kind calls.
        Bundle extras = new Bundle();
        extras.putString("arg_bookid", book.getId());
        extras.putString("title", book.getTitle());
        WorkflowManager.getInstance().displayViewWithResult(activity, "userInputs", extras, false, requestCode);
    }
}
