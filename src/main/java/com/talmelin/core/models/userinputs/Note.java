package com.talmelin.core.models.userinputs;

/** A highlight with the user's text; highlightId names the highlight it was made from. */
public class Note extends Highlight {
    private String text = "";
    private String highlightId;

    public Note() {
        super("note");
    }

    /** A note on the same passage as source. */
    public Note(String id, Highlight source) {
        super("note");
        this.id = id;
        sharingId = source.getSharingId();
        pageId = source.getPageId();
        pageTitle = source.getPageTitle();
        contentVersion = source.getContentVersion();
        color = source.getColor();
        serializedData = source.getSerializedData();
        selectedText = source.getSelectedText();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHighlightId() {
        return highlightId;
    }

    public void setHighlightId(String highlightId) {
        this.highlightId = highlightId;
    }
}
