/*
 * Serializable entry in the annotations list. Each item has a Type and may hold a bookmark,
 * highlight, note or content, along with page data and a last update time kept both raw and
 * rounded to local midnight. Items can hold child items and a link to a header item, so entries
 * can be grouped under other items. Every item starts expanded.
 */
package com.talmelin.core.ui.userinputs;

import com.talmelin.core.models.book.v2.Content;
import com.talmelin.core.models.userinputs.Bookmark;
import com.talmelin.core.models.userinputs.Highlight;
import com.talmelin.core.models.userinputs.Note;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class UserInputItem implements Serializable {
    /**
     * Each constant carries a fixed int from 0 to 7 in declaration order, which getValue returns.
     */
    public enum Type {
        UNKNOW(0),
        HEADER(1),
        SUBHEADER(2),
        BOOKMARK(3),
        HIGHLIGHT(4),
        NOTE(5),
        EXERCICE(6),
        TOTAL(7);

        private final int value;

        Type(final int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Because the class is Serializable, every non-null field, including these model objects, must
     * itself be serializable or serialization fails.
     */
    private ArrayList<UserInputItem> children;
    private Type type;
    private String title;
    private Bookmark bookmark;
    private Highlight highlight;
    private Note note;
    private Content content;
    private int pageNumber;
    private String pageId;
    private String sharingId;
    /**
     * Link to the containing item, set through setHeader, which returns this for chaining.
     */
    private UserInputItem header;
    private Long lastUpdate;
    private Long lastUpdateRounded;
    private boolean expanded;

    /**
     * Without a timestamp, lastUpdate and its rounded copy are both 0, which makes the item the
     * oldest when sorting by time.
     */
    public UserInputItem(Type type, String sharingId, String pageId){
        children = new ArrayList<UserInputItem>();

        this.type = type;
        this.pageId = pageId;
        this.sharingId = sharingId;
        this.lastUpdate = 0L;
        this.lastUpdateRounded = lastUpdate;
        this.expanded = true;
    }

    /**
     * lastUpdate is unboxed when passed to roundToDay, so it must not be null.
     */
    public UserInputItem(Type type, String sharingId, String pageId, Long lastUpdate){
        children = new ArrayList<UserInputItem>();

        this.type = type;
        this.pageId = pageId;
        this.sharingId = sharingId;
        this.lastUpdate = lastUpdate;
        this.lastUpdateRounded = roundToDay(lastUpdate);

        this.expanded = true;
    }

    public void addChild(UserInputItem item){
        children.add(item);
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public ArrayList<UserInputItem> getChildren() {
        return children;
    }

    public Content getContent() {
        return content;
    }

    public int getCountChildren(){ return children.size(); }

    public UserInputItem getHeader() {
        return header;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public Long getLastUpdate(){
        return lastUpdate;
    }

    public Long getLastUpdateRounded(){
        return lastUpdateRounded;
    }

    public Note getNote() {
        return note;
    }

    public String getPageId() {
        return pageId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getSharingId() {
        return sharingId;
    }

    public String getTitle(){ return title; }

    public Type getType(){ return type; }

    public boolean isExpanded(){ return expanded; }

    /**
     * Clears the time fields in the default time zone. For example, 14:35:20.123 local time
     * becomes 00:00:00.000 on the same local day, returned as epoch milliseconds.
     */
    public long roundToDay(long timestamp){
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);

        time.set(Calendar.MILLISECOND, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.HOUR_OF_DAY, 0);
        return (time.getTime()).getTime();
    }

    public void setBookmark(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setExpanded(boolean mode){
        this.expanded = mode;
    }

    public UserInputItem setHeader(UserInputItem header) {
        this.header = header;
        return this;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setTitle(String title){ this.title = title; }
}
