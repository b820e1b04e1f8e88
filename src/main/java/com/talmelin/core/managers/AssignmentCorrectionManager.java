/*
 * Pushes the logged user's exercise answers that are flagged to sync through the version 2 API. On
 * success it clears their flag and saves them, so a later call does not send them again. On
 * failure it only logs, and the answers stay flagged for the next call.
 */
package com.talmelin.core.managers;

import android.util.Log;

import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIManager;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.v2.APIServiceV2;
import com.talmelin.core.managers.userinputs.ExerciseManager;
import com.talmelin.core.models.userinputs.ExerciseInput;

import java.util.ArrayList;

/** Sends the logged user's exercise answers not yet sent, to be corrected; sent ones are marked so. */
public class AssignmentCorrectionManager {

    private static final AssignmentCorrectionManager instance = new AssignmentCorrectionManager();

    public static AssignmentCorrectionManager getInstance() {
        return instance;
    }

    public void sendAnswers() {
        String userId = UsersManager.getInstance().getUserId();
        // Nothing is sent when no user is logged in (empty id) or when the current API is not the
        // version 2 service that provides pushUserInputs.
        if (userId.isEmpty() || !(APIManager.getCurrentAPI() instanceof APIServiceV2)) {
            return;
        }
        ArrayList<ExerciseInput> answers = ExerciseManager.getInstance().loadByUserAndToSync(userId);
        if (answers.isEmpty()) {
            return;
        }
        ((APIServiceV2) APIManager.getCurrentAPI()).pushUserInputs(UsersManager.getInstance().getUserToken(), userId, answers, new APICallback<Void>() {
            @Override
            public void onSuccess(APIResponse<?> response) {
                // Only the list that was sent is cleared, so answers loaded after this call began
                // keep their flag.
                for (ExerciseInput answer : answers) {
                    answer.setToSync(false);
                }
                ExerciseManager.getInstance().save(userId, answers);
            }

            @Override
            public void onError(APIError error) {
                Log.e("AssignmentCorrection", "sendAnswers: " + error.getCode() + " " + error.getMessage());
            }
        });
    }
}
