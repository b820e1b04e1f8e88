/*
 * Holds what every user input shares: an id, a type tag, the book and page it belongs to, two
 * timestamps and two flags. The constructor gives each instance a random UUID and the current time
 * as its user date. Subclasses pass their type string to the constructor and fill the protected
 * fields directly. A caller marks each later change through update(), which refreshes the update
 * date and sets toSync again.
 */
package com.talmelin.core.models.userinputs;

import java.io.Serializable;
import java.util.UUID;

/**
 * Something the user made in a book (bookmark, highlight, note): its book (sharing id = project
 * id), page, date, and whether a change still has to be synchronized.
 */
public class UserInput implements Serializable {
    protected String id;
    protected String type;
    protected String sharingId;
    protected String pageId;
    protected String pageTitle;
    protected String contentVersion;
    protected Long userDate;
    /**
     * Stays null until update() is first called, because the constructor sets only userDate.
     */
    protected Long updateDate;
    /**
     * Starts true, so a newly built input counts as not yet synchronized until a caller clears it
     * with setToSync(false).
     */
    protected boolean toSync = true;
    protected boolean deleted;

    public UserInput(String type) {
        this.type = type;
        this.id = UUID.randomUUID().toString();
        this.userDate = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** A new random id. */
    public void generateId() {
        id = UUID.randomUUID().toString();
    }

    public String getType() {
        return type;
    }

    public String getSharingId() {
        return sharingId;
    }

    public void setSharingId(String sharingId) {
        this.sharingId = sharingId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String contentVersion) {
        this.contentVersion = contentVersion;
    }

    public Long getUserDate() {
        return userDate;
    }

    /**
     * Takes a primitive long, so userDate can't be set back to null through this setter.
     */
    public void setUserDate(long userDate) {
        this.userDate = userDate;
    }

    public boolean isToSync() {
        return toSync;
    }

    public void setToSync(boolean toSync) {
        this.toSync = toSync;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** Marks a change: new update date, to be synchronized. */
    public void update() {
        updateDate = System.currentTimeMillis();
        toSync = true;
    }
}
