/*
 * A user input with the type "bookmark" and no fields of its own.
 */
package com.talmelin.core.models.userinputs;

/** A bookmarked page. */
public class Bookmark extends UserInput {
    public Bookmark() {
        super("bookmark");
    }
}
