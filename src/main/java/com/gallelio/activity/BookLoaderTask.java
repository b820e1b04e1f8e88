/*
 * Loads an EPUB off the main thread for FolioActivity and hands the resulting Book back to it. A
 * progress dialog is shown before the work starts and is dismissed when the result arrives. The
 * background step reparses the file only when its path differs from the one stored in shared
 * preferences under "Last_Epub_path", or when no Book was passed in. On failure the activity shows
 * either a vulnerable-EPUB toast or an out-of-space message.
 */
package com.gallelio.activity;

import android.app.Dialog;
import android.os.AsyncTask;

import com.gallelio.R;
import com.gallelio.analytics.FolioAnalyticsEvent;
import com.gallelio.analytics.FolioAnalyticsManager;
import com.gallelio.model.BookWrapper;
import com.gallelio.util.EpubFileUtils;
import com.gallelio.util.FolioSharedPreferenceUtil;
import com.gallelio.util.ProgressDialog;

import java.lang.ref.WeakReference;
import java.util.Collections;

import nl.siegmann.epublib.domain.Book;

public class BookLoaderTask extends AsyncTask<Void, Void, BookWrapper> {

    /**
     * Held weakly so the task does not keep a closed activity alive; each phase reads it again and
     * may get null.
     */
    private WeakReference<FolioActivity> activityRef;
    private Book mBook;
    private final String mEpubFilePath;
    private final String mEpubFileName;
    /**
     * Starts as a wrapper around the Book passed in, so that Book is returned unchanged when no
     * reload happens.
     */
    private BookWrapper bookWrapper;
    private Dialog progressDialog = null;

    BookLoaderTask(FolioActivity context, Book mBook, String epubFilePath,
                   String epubFileName) {
        this.activityRef = new WeakReference<>(context);
        this.mBook = mBook;
        this.bookWrapper = new BookWrapper();
        bookWrapper.setBook(mBook);
        this.mEpubFilePath = epubFilePath;
        this.mEpubFileName = epubFileName;
    }

    @Override
    protected void onPreExecute() {
        FolioActivity context = activityRef.get();
        progressDialog = ProgressDialog.show(context, context.getString(R.string.please_wait));
    }

    @Override
    protected BookWrapper doInBackground(Void... params) {

        FolioActivity context = activityRef.get();
        String lastEpubPath = FolioSharedPreferenceUtil.INSTANCE.getSharedPreferencesString("Last_Epub_path", null);

        // Example: if the stored path equals mEpubFilePath and a Book was supplied, the file is
        // not parsed again. A different path or a null Book forces a fresh load. The new path is
        // stored even when that load yields no Book.
        if (!mEpubFilePath.equals(lastEpubPath) || mBook == null) {
            bookWrapper = EpubFileUtils.loadEpubFile(context.getResources(), mEpubFilePath, mEpubFileName);
            mBook = bookWrapper.getBook();
            FolioSharedPreferenceUtil.INSTANCE.putSharedPreferencesString("Last_Epub_path", mEpubFilePath);
        }
        // A null Book means loading failed. It is reported as "ErrorOpeningReader" with the ISBN,
        // and the task yields the wrapper so onPostExecute can see its vulnerable flag.
        if (mBook == null) {

            FolioAnalyticsEvent event = new FolioAnalyticsEvent("ErrorOpeningReader", Collections.singletonMap("ISBN", EpubFileUtils.getIsbn()));
            FolioAnalyticsManager.INSTANCE.sendReaderEvent(event);

            return bookWrapper;
        } else {

            return bookWrapper;
        }

    }

    @Override
    protected void onPostExecute(BookWrapper bookWrapper) {

        FolioActivity context = activityRef.get();
        // The failure branch dismisses the dialog whether or not the activity still exists. The
        // out-of-space message is the fallback whenever the vulnerable flag is not set.
        if (bookWrapper == null || bookWrapper.getBook() == null) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (context != null) {

                if (bookWrapper != null && bookWrapper.getVulnerable()) {

                    context.showVulnerableEpubToast();
                } else {

                    context.showSpaceNotAvailableMessage();
                }
            }
        } else if (context != null) {

            // On success the dialog is dismissed only while the activity is still referenced, and
            // then the loaded Book goes to onFolioBookLoaded.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            context.onFolioBookLoaded(bookWrapper.getBook());
        }
    }
}
