package com.talmelin.core.models.book.v2;

import android.text.Spanned;

import com.talmelin.core.utils.HtmlUtils;

import java.io.Serializable;
import java.util.ArrayList;

/** A book given as an assignment to groups; mode 0 is training, any other evaluation. */
public class Assignment implements Serializable {
    private final String id;
    private final String title;
    private final Book module;
    private final int mode;
    private final ArrayList<String> groups;
    private boolean readOnly;
    private boolean userCanLeave = true;
    private long duration;
    private boolean report;
    /** Workshop assignments share a pad and a sheet; their help text is the instructions. */
    private String etherpad;
    private String ethercalc;
    private String instructions;

    public Assignment(String id, String title, Book module, int mode, ArrayList<String> groups) {
        this.id = id;
        this.title = title;
        this.module = module;
        this.mode = mode;
        this.groups = groups;
    }

    public boolean isWorkshop() {
        return etherpad != null;
    }

    public String getEtherpad() {
        return etherpad;
    }

    public String getEthercalc() {
        return ethercalc;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Book getModule() {
        return module;
    }

    public int getMode() {
        return mode;
    }

    public ArrayList<String> getGroups() {
        return groups;
    }

    public Spanned getHtmlTitle() {
        return HtmlUtils.fromHtml(title);
    }

    /** Whether a report can be shown; exerciseOnly restricts it to assignments with exercises. */
    public boolean hasViewReport(boolean exerciseOnly) {
        return report;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** Whether the user may leave an evaluation before its end. */
    public boolean canUserLeave() {
        return userCanLeave;
    }

    /** Time allowed, in seconds. */
    public long getDuration() {
        return duration;
    }
}
