/*
 * Shows a dialog and starts a MediaRecorder that writes AAC audio in an MPEG-4 file, at the path
 * the content manager builds from the user, page and exercise ids. Stop, cancel and back all call
 * stop, which ends the recording, frees the recorder and asks the exercise manager to refresh the
 * page's record buttons. The recorder field is null whenever nothing is recording, so repeated
 * stops do nothing.
 */
package com.talmelin.core.ui.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaRecorder;
import android.util.Log;
import android.webkit.WebView;

import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.managers.userinputs.ExerciseManager;
import com.talmelin.core.models.exercise.AudioResponseExercise;
import com.talmelin.core.utils.StringUtils;

import java.io.File;

/**
 * Records the user's spoken answer to an exercise of a page, into the file the exercise reads
 * it from; when it stops, the page's record buttons are updated.
 */
public class AudioRecordDialog {

    private final Activity activity;
    private final WebView webView;
    private final String userId;
    private final String pageId;
    private final String exerciseId;
    private MediaRecorder recorder;

    public AudioRecordDialog(Activity activity, WebView webView, String userId, String pageId, String exerciseId) {
        this.activity = activity;
        this.webView = webView;
        this.userId = userId;
        this.pageId = pageId;
        this.exerciseId = exerciseId;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(StringUtils.getString("GT_EXERCISE_RECORDING"))
                .setPositiveButton(StringUtils.getString("GT_EXERCISE_RECORDING_STOP"), (d, w) -> stop())
                .setNegativeButton(StringUtils.getString("GT_CANCEL"), (d, w) -> stop())
                .setOnCancelListener(d -> stop())
                .show();
        // Recording starts only after the dialog is on screen; if it fails to start, the dialog
        // stays open but stop then has nothing to end.
        start();
    }

    private void start() {
        File file = new File(ContentManager.getInstance().buildAudioPath(AudioResponseExercise.getFilename(userId, pageId, exerciseId)));
        // The exercise's audio folder may not exist yet, so its directories are created before the
        // recorder opens the file.
        file.getParentFile().mkdirs();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("AudioRecordDialog", "recording failed: " + e);
            // A recorder that failed in prepare or start still holds native resources, so it is
            // released before the field is cleared.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
        }
    }

    private void stop() {
        if (recorder != null) {
            try {
                // stop throws when no valid audio was captured, for example when stopped right
                // after starting; the recorder is still released below.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("AudioRecordDialog", "stop failed: " + e);
            }
            recorder.release();
            recorder = null;
            ExerciseManager.getInstance().updateRecordButtonsWithTitles(webView, userId, pageId);
        }
    }
}
