package com.talmelin.core.managers.userinputs;

import android.webkit.WebView;

import com.talmelin.core.database.core.IDatabaseUserInputs;
import com.talmelin.core.managers.ContentManager;
import com.talmelin.core.models.exercise.AudioResponseExercise;
import com.talmelin.core.models.userinputs.ExerciseInput;

import java.io.File;
import java.util.ArrayList;

/** The user's exercises, kept in the user-inputs database. */
public class ExerciseManager extends UserInputManager<ExerciseInput> {

    private static final ExerciseManager instance = new ExerciseManager();

    public static ExerciseManager getInstance() {
        return instance;
    }

    @Override
    public String getType() {
        return "exercise";
    }

    @Override
    public ArrayList<ExerciseInput> loadByUser(String userId) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUser(userId, ExerciseInput.class) : new ArrayList<>();
    }

    @Override
    public ArrayList<ExerciseInput> loadByUserAndBook(String userId, String sharingId) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUserAndBook(userId, sharingId, ExerciseInput.class) : new ArrayList<>();
    }

    @Override
    public ArrayList<ExerciseInput> loadByUserPageAndContent(String userId, String projectId, String contentPath) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUserPageAndContent(userId, projectId, contentPath, ExerciseInput.class) : new ArrayList<>();
    }

    @Override
    public ExerciseInput loadByUserAndId(String userId, String id) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputByUserAndId(userId, id, ExerciseInput.class) : null;
    }

    @Override
    public ArrayList<ExerciseInput> loadByUserAndToSync(String userId) {
        IDatabaseUserInputs db = getDbManager();
        return db != null ? db.getUserInputsByUserAndToSync(userId, ExerciseInput.class) : new ArrayList<>();
    }

    @Override
    public void save(String userId, ExerciseInput userInput) {
        IDatabaseUserInputs db = getDbManager();
        if (db != null) db.saveUserInput(userId, userInput);
    }

    @Override
    public void save(String userId, ArrayList<ExerciseInput> userInputs) {
        for (ExerciseInput userInput : userInputs) save(userId, userInput);
    }

    @Override
    public void removeByUserAndBook(String userId, String sharingId) {
        IDatabaseUserInputs db = getDbManager();
        if (db != null) db.removeUserInputsByUserAndBook(userId, sharingId, getType());
    }

    @Override
    public void clear() {
        IDatabaseUserInputs db = getDbManager();
        if (db != null) db.deleteAllUserInputs(getType());
    }

    @Override
    public long countByUser(String userId) {
        return loadByUser(userId).size();
    }

    /**
     * Tells the page which of its audio exercises have a recorded answer: the page script shows
     * their listen / delete buttons (Tools.updateRecordButtons).
     */
    public void updateRecordButtonsWithTitles(WebView webView, String userId, String pageId) {
        webView.evaluateJavascript("(function(){ return Tools.getRecordExercises(); })()", value -> {
            StringBuilder recorded = new StringBuilder("[");
            if (value != null && value.startsWith("\"")) {
                for (String id : value.substring(1, value.length() - 1).split(",")) {
                    if (!id.isEmpty() && new File(ContentManager.getInstance().buildAudioPath(AudioResponseExercise.getFilename(userId, pageId, id))).isFile()) {
                        recorded.append(recorded.length() > 1 ? "," : "").append("'").append(id).append("'");
                    }
                }
            }
            webView.evaluateJavascript("Tools.updateRecordButtons(" + recorded + "])", null);
        });
    }
}
