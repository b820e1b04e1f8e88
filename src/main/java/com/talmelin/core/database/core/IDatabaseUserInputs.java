/*
 * Contract for user-input storage keyed by user id. Highlights and notes have typed methods; other
 * UserInput kinds go through generic methods that take a Class or a type string. Book lookups take
 * a sharingId, and page lookups take a projectId plus a contentPath.
 */
package com.talmelin.core.database.core;

import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;
import com.talmelin.core.models.userinputs.UserInput;

import java.util.ArrayList;

/**
 * Storage of the user's bookmarks, highlights, notes and exercise answers. Deleted inputs stay
 * stored, marked, until synchronized, and are left out of the lists.
 */
@DBInterface(category = "UserInputs")
public interface IDatabaseUserInputs {
    Highlight getHighlightByUserAndId(String userId, String id);

    void saveHighlight(String userId, Highlight highlight);

    void saveHighlights(String userId, ArrayList<Highlight> highlights);

    ArrayList<Highlight> getHighlightsByUser(String userId);

    ArrayList<Highlight> getHighlightsByUserAndBook(String userId, String sharingId);

    ArrayList<Highlight> getHighlightsByUserPageAndContent(String userId, String projectId, String contentPath);

    ArrayList<Highlight> getHighlightsByUserAndToSync(String userId);

    void removeHighlightsByUserAndBook(String userId, String sharingId);

    /**
     * Only highlight deletion takes the extra noDelete flag; deleteNote has no counterpart.
     */
    void deleteHighlight(String userId, String id, boolean noDelete);

    /**
     * Takes no user id, unlike the per-user methods around it.
     */
    void deleteAllHighlights();

    Note getNoteByUserAndId(String userId, String id);

    void saveNote(String userId, Note note);

    void saveNotes(String userId, ArrayList<Note> notes);

    ArrayList<Note> getNotesByUser(String userId);

    ArrayList<Note> getNotesByUserAndBook(String userId, String sharingId);

    ArrayList<Note> getNotesByUserPageAndContent(String userId, String projectId, String contentPath);

    ArrayList<Note> getNotesByUserAndToSync(String userId);

    void removeNotesByUserAndBook(String userId, String sharingId);

    void deleteNote(String userId, String id);

    void deleteAllNotes();

    /**
     * The no-argument overload; deleteAllUserInputs(String) limits the deletion to one type.
     */
    void deleteAllUserInputs();

    <T extends UserInput> T getUserInputByUserAndId(String userId, String id, Class<T> type);

    <T extends UserInput> ArrayList<T> getUserInputsByUser(String userId, Class<T> type);

    <T extends UserInput> ArrayList<T> getUserInputsByUserAndBook(String userId, String sharingId, Class<T> type);

    <T extends UserInput> ArrayList<T> getUserInputsByUserPageAndContent(String userId, String projectId, String contentPath, Class<T> type);

    <T extends UserInput> ArrayList<T> getUserInputsByUserAndToSync(String userId, Class<T> type);

    /**
     * Takes the base UserInput, so one method stores any kind of input.
     */
    void saveUserInput(String userId, UserInput userInput);

    void removeUserInput(String userId, UserInput userInput);

    /**
     * Here the kind is given as a String, while the generic getters take a Class.
     */
    void removeUserInputsByUserAndBook(String userId, String sharingId, String type);

    void deleteAllUserInputs(String type);
}
