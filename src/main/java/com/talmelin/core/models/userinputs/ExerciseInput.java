package com.talmelin.core.models.userinputs;

/** The user's answer to an exercise of a page. */
public class ExerciseInput extends UserInput {
    public String answer;

    public ExerciseInput() {
        super("exercise");
    }
}
