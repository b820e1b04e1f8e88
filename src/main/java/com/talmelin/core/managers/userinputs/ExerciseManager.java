/*
 * Stores exercise inputs through StoredUserInputManager under the "exercise" type, and adds one
 * page round trip. It asks the page script for its recorded-exercise ids, keeps those whose answer
 * file exists on disk, and hands that list back to the script.
 */
package com.talmelin.core.managers.userinputs;

import android.webkit.WebView;

import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.models.exercise.AudioResponseExercise;
import com.talmelin.core.models.userinputs.ExerciseInput;

import java.io.File;

/** The user's exercises, kept in the user-inputs database. */
public class ExerciseManager extends StoredUserInputManager<ExerciseInput> {

    private static final ExerciseManager instance = new ExerciseManager();

    /**
     * Passing ExerciseInput.class lets the base class read database rows back as exercise inputs.
     */
    private ExerciseManager() {
        super(ExerciseInput.class);
    }

    public static ExerciseManager getInstance() {
        return instance;
    }

    @Override
    public String getType() {
        return "exercise";
    }

    /**
     * Tells the page which of its audio exercises have a recorded answer: the page script shows
     * their listen / delete buttons (Tools.updateRecordButtons).
     */
    public void updateRecordButtonsWithTitles(WebView webView, String userId, String pageId) {
        webView.evaluateJavascript("(function(){ return Tools.getRecordExercises(); })()", value -> {
            StringBuilder recorded = new StringBuilder("[");
            // The callback gets the script result JSON-encoded, so a string arrives in quotes;
            // only then are the first and last characters cut off and the rest split on commas.
            // For example, "ex1,ex2" in quotes gives ex1 and ex2.
            if (value != null && value.startsWith("\"")) {
                for (String id : value.substring(1, value.length() - 1).split(",")) {
                    if (!id.isEmpty() && new File(ContentManager.getInstance().buildAudioPath(AudioResponseExercise.getFilename(userId, pageId, id))).isFile()) {
                        // Builds a JS array literal; a comma is added only once something follows
                        // the opening "[". With ex1 and ex3 recorded, this gives ['ex1','ex3'.
                        recorded.append(recorded.length() > 1 ? "," : "").append("'").append(id).append("'");
                    }
                }
            }
            // The closing bracket is added here, so no recorded answer sends an empty array, [].
            webView.evaluateJavascript("Tools.updateRecordButtons(" + recorded + "])", null);
        });
    }
}
