/*
 * Immutable result of a dictionary lookup: a found flag and the page content, which the
 * one-argument constructor leaves null.
 */
package com.talmelin.core.dictionary.wiktionary;

/** Result of a dictionary page fetch. */
public class WiktionaryEvent {
    private final boolean found;
    private final String content;

    public WiktionaryEvent(boolean found) {
        this(found, null);
    }

    public WiktionaryEvent(boolean found, String content) {
        this.found = found;
        this.content = content;
    }

    public boolean isFound() {
        return found;
    }

    public String getContent() {
        return content;
    }
}
