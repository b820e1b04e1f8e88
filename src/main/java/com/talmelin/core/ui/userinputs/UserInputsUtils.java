package com.talmelin.core.ui.userinputs;

import android.app.Activity;
import android.os.Bundle;

import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.ContentManager;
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
        if (book != null && ReaderEngine.getInstance().openBook(book.getId(), false)) {
            ReaderActivity.launch(activity);
        }
    }

    public static void displayUserInputsForOpenBook(Activity activity, int requestCode) {
        Book book = ReaderEngine.getInstance().getBook();
        if (book == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("arg_bookid", book.getId());
        extras.putString("title", book.getTitle());
        WorkflowManager.getInstance().displayViewWithResult(activity, "userInputs", extras, false, requestCode);
    }
}
