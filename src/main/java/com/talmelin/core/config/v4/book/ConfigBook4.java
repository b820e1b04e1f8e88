package com.talmelin.core.config.v4.book;

import java.io.Serializable;

/** A book configuration file in format version 4. */
public class ConfigBook4 implements Serializable {

    private static final long serialVersionUID = 1;

    public static class Features implements Serializable {
        private Boolean bookmarks = true;
        private Boolean highlights = true;
        private Boolean search = true;
        private Boolean notes = true;
        private Boolean accessibility = true;

        public Boolean getBookmarks() {
            return bookmarks;
        }

        public Boolean getHighlights() {
            return highlights;
        }

        public Boolean getSearch() {
            return search;
        }

        public Boolean getNotes() {
            return notes;
        }

        public Boolean getAccessibility() {
            return accessibility;
        }
    }

    /** mode: "always", "tap" or "delay" (hidden after delay seconds). */
    public static class Display implements Serializable {
        private Boolean title = true;
        private String mode = "always";
        private Integer delay;

        public Boolean getTitle() {
            return title;
        }

        public String getMode() {
            return mode;
        }

        public Integer getDelay() {
            return delay;
        }
    }

    public static class Topbar implements Serializable {
        private Display display = new Display();

        public Display getDisplay() {
            return display;
        }
    }

    private int version = 4;
    private Features features = new Features();
    private Topbar topbar = new Topbar();

    public int getVersion() {
        return version;
    }

    public Features getFeatures() {
        return features;
    }

    public Topbar getTopbar() {
        return topbar;
    }
}
