package com.talmelin.core.models.exercise;

/** An exercise answered by recording one's voice: the file the answer is kept in. */
public class AudioResponseExercise {

    public static String getFilename(String userId, String pageId, String exerciseId) {
        return (userId + "_" + pageId + "_" + exerciseId).replaceAll("[^A-Za-z0-9._-]", "_") + ".m4a";
    }
}
