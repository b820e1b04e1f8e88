package com.talmelin.core.models.book.v2;

import java.io.Serializable;
import java.util.ArrayList;

/** A book given as an assignment to groups; mode 0 is training, any other evaluation. */
public class Assignment implements Serializable {
    private final String id;
    private final String title;
    private final Book module;
    private final int mode;
    private final ArrayList<String> groups;

    public Assignment(String id, String title, Book module, int mode, ArrayList<String> groups) {
        this.id = id;
        this.title = title;
        this.module = module;
        this.mode = mode;
        this.groups = groups;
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
}
