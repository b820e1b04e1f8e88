package com.talmelin.core.models.userinputs;

import com.talmelin.core.utils.RangyUtils;

/** A coloured passage of a page: its serialized page range, colour and selected text. */
public class Highlight extends UserInput {
    protected int color;
    protected String serializedData = "";
    protected String selectedText = "";

    public Highlight() {
        super("highlight");
    }

    protected Highlight(String type) {
        super(type);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getSerializedData() {
        return serializedData;
    }

    public void setSerializedData(String serializedData) {
        this.serializedData = serializedData;
    }

    /** Takes the range the page script returned, and its selected text. */
    public void updateSerializedData(String scriptResult) {
        serializedData = RangyUtils.serializedDataCleaning(scriptResult);
        String text = RangySerializedData.fromJson(serializedData).text;
        if (text != null) selectedText = text;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    /** A highlight needs a page and a range with selected text. */
    public boolean isValid() {
        return pageId != null && serializedData != null && !serializedData.isEmpty() && selectedText != null && !selectedText.isEmpty();
    }
}
