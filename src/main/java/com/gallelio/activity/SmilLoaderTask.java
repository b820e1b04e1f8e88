/*
 * Builds a SmilFile for the named EPUB on a background thread through AppUtil.createSmilJson. It
 * then delivers the result to FolioActivity.onSmilResult on the main thread, unless the activity
 * is no longer referenced.
 */
package com.gallelio.activity;

import android.os.AsyncTask;

import com.gallelio.smil.SmilFile;
import com.gallelio.util.AppUtil;

import java.lang.ref.WeakReference;

public class SmilLoaderTask extends AsyncTask<Void, Void, SmilFile> {

    private WeakReference<FolioActivity> activityRef;
    private final String mEpubFileName;

    SmilLoaderTask(FolioActivity folioActivity, String mEpubFileName) {
        this.activityRef = new WeakReference<>(folioActivity);
        this.mEpubFileName = mEpubFileName;
    }

    @Override
    protected SmilFile doInBackground(Void... params) {

        FolioActivity folioActivity = activityRef.get();
        return AppUtil.createSmilJson(folioActivity, mEpubFileName);
    }

    @Override
    protected void onPostExecute(SmilFile smilFile) {

        // The activity is read again here because it may have been released while the background
        // work ran.
        FolioActivity folioActivity = activityRef.get();
        if (folioActivity != null) {
            folioActivity.onSmilResult(smilFile);
        }
    }
}
