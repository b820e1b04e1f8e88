/*
 * Prepares chapter content for search off the main thread and then opens the search screen with a
 * saved query. A progress dialog covers the wait. The background step asks the activity to gather
 * HTML for every spine reference of the book. The Boolean it returns decides whether
 * openSearchActivity is called.
 */
package com.gallelio.search.js;

import android.app.Dialog;
import android.os.AsyncTask;

import com.gallelio.R;
import com.gallelio.activity.FolioActivity;
import com.gallelio.util.ProgressDialog;

import java.lang.ref.WeakReference;

import nl.siegmann.epublib.domain.Book;

public class SearchLoaderTask extends AsyncTask<Void, Void, Boolean> {

    private WeakReference<FolioActivity> activityRef;
    private Book mBook;
    /**
     * Passed unchanged to openSearchActivity once loading succeeds.
     */
    private String queryFromAppSearch;
    private Dialog progressDialog = null;

    public SearchLoaderTask(FolioActivity context, Book mBook, String savedQuery) {

        this.activityRef = new WeakReference<>(context);
        this.mBook = mBook;
        this.queryFromAppSearch = savedQuery;
    }

    @Override
    protected void onPreExecute() {

        FolioActivity context = activityRef.get();
        progressDialog = ProgressDialog.show(context, context.getString(R.string.please_wait));
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        FolioActivity context = activityRef.get();

        // A missing or finishing activity yields false, so no search screen opens.
        if (context != null && !context.isFinishing()) {

            return context.getAllChapterHtmlContent(mBook.getSpine().getSpineReferences());
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean status) {

        FolioActivity context = activityRef.get();
        // The dialog is dismissed in every case; search is opened only when loading succeeded and
        // the activity still exists.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (status && context != null) {

            context.openSearchActivity(queryFromAppSearch);
        }
    }
}
