/*
 * synchronize gathers the logged user's bookmarks, highlights and notes flagged to sync and pushes
 * them in one call. On success it clears each flag, removes the deleted inputs, saves the others,
 * then posts SynchroEvent(DONE). resetSync flags every input again, so the next synchronize sends
 * them all. Nothing is sent without the user-inputs database, a user id, the V2 API and the
 * synchro feature.
 */
package com.talmelin.core.managers;

import android.util.Log;

import com.talmelin.core.apis.core.APICallback;
import com.talmelin.core.apis.core.APIError;
import com.talmelin.core.apis.core.APIManager;
import com.talmelin.core.apis.core.APIResponse;
import com.talmelin.core.apis.v2.APIServiceV2;
import com.talmelin.core.database.core.IDatabaseUserInputs;
import com.talmelin.core.events.synchronization.SynchroEvent;
import com.talmelin.core.models.userinputs.Bookmark;
import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.models.userinputs.UserInput;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sends the logged user's changed bookmarks, highlights and notes to the user API (when the app's
 * "synchro" feature is on); once sent they are marked synchronized, and deleted ones are dropped.
 */
public class SynchronizationManager {

    /** Steps posted as SynchroEvents; pages draw the inputs again when DONE. */
    public enum State {
        /**
         * DONE is the only state, and it is posted only after a successful push.
         */
        DONE
    }

    public static void synchronize() {
        IDatabaseUserInputs db = (IDatabaseUserInputs) DatabaseManager.getManagerByCategory("UserInputs");
        String userId = UsersManager.getInstance().getUserId();
        // Each of these checks returns without a callback or event, so callers see nothing when
        // synchronization is skipped.
        if (db == null || userId.isEmpty() || !(APIManager.getCurrentAPI() instanceof APIServiceV2)
                || !ConfigManager.getInstance().getConfigApp().features.synchro.getValue()) {
            return;
        }
        ArrayList<UserInput> changed = new ArrayList<>();
        changed.addAll(db.getUserInputsByUserAndToSync(userId, Bookmark.class));
        changed.addAll(db.getUserInputsByUserAndToSync(userId, Highlight.class));
        changed.addAll(db.getUserInputsByUserAndToSync(userId, Note.class));
        // With nothing flagged there is no push and no SynchroEvent.
        if (changed.isEmpty()) {
            return;
        }
        ((APIServiceV2) APIManager.getCurrentAPI()).pushUserInputs(UsersManager.getInstance().getUserToken(), userId, changed, new APICallback<Void>() {
            @Override
            public void onSuccess(APIResponse<?> response) {
                for (UserInput input : changed) {
                    input.setToSync(false);
                    // A deleted input stays in the database until the push succeeds, and only then
                    // is removed.
                    if (input.isDeleted()) {
                        db.removeUserInput(userId, input);
                    } else {
                        db.saveUserInput(userId, input);
                    }
                }
                EventsManager.getEventBus().post(new SynchroEvent(State.DONE));
            }

            @Override
            public void onError(APIError error) {
                // Nothing is changed on error: the inputs keep toSync true and are picked up again
                // by the next synchronize.
                Log.e("SynchronizationManager", "synchronize: " + error.getCode() + " " + error.getMessage());
            }
        });
    }

    /** Marks every input of the logged user to be sent again on the next synchronization. */
    public static void resetSync() {
        IDatabaseUserInputs db = (IDatabaseUserInputs) DatabaseManager.getManagerByCategory("UserInputs");
        String userId = UsersManager.getInstance().getUserId();
        if (db == null || userId.isEmpty()) {
            return;
        }
        for (Class<? extends UserInput> type : Arrays.asList(Bookmark.class, Highlight.class, Note.class)) {
            for (UserInput input : db.getUserInputsByUser(userId, type)) {
                // Each input is saved with its flag set; nothing is pushed until synchronize runs.
                input.setToSync(true);
                db.saveUserInput(userId, input);
            }
        }
    }
}
