/*
 * A version 4 book configuration made of nested serializable groups: features, top bar display and
 * style, and navigation. Every field is private with a getter and no setter, and each group is
 * created in a field initializer, so an instance built by its constructor returns non-null groups.
 * The Style getters turn the stored hex strings into Android colour ints on each call.
 */
package com.talmelin.core.config.v4.book;

import java.io.Serializable;

/** A book configuration file in format version 4. */
public class ConfigBook4 implements Serializable {

    /**
     * Kept at 1; the nested groups declare none, so Java derives their serial ids from their
     * structure.
     */
    private static final long serialVersionUID = 1;

    /**
     * Values are boxed Booleans, so a caller that unboxes them needs a non-null value.
     */
    public static class Features implements Serializable {
        private Boolean bookmarks = true;
        private Boolean highlights = true;
        private Boolean search = true;
        private Boolean notes = true;
        private Boolean accessibility = true;
        /**
         * The only feature that defaults to off.
         */
        private Boolean gtAudio = false;

        public Boolean getGtAudio() {
            return gtAudio;
        }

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
        /** "none", "page" or "project". */
        private String title = "project";
        private String mode = "always";
        /**
         * Has no default and stays null until a value is loaded.
         */
        private Integer delay;

        public String getTitle() {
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
        private Style style = new Style();

        public Style getStyle() {
            return style;
        }

        public Display getDisplay() {
            return display;
        }
    }

    /** Colours of the top bar. */
    public static class Style implements Serializable {
        private String backgroundColor = "#ffffff";
        private String foregroundColor = "#333333";

        /**
         * Parses on every call. For example, "#ffffff" gives 0xFFFFFFFF, which is -1 as an int. A
         * string parseColor cannot read makes it throw IllegalArgumentException.
         */
        public int getBackgroundColor() {
            return android.graphics.Color.parseColor(backgroundColor);
        }

        public int getForegroundColor() {
            return android.graphics.Color.parseColor(foregroundColor);
        }
    }

    /** "horizontal" or "vertical" paging. */
    public static class Navigation implements Serializable {
        private String pagination = "horizontal";

        public String getPagination() {
            return pagination;
        }
    }

    /**
     * Defaults to 4; getVersion reports whatever the loaded file set.
     */
    private int version = 4;
    /** Books that run their own reader (ReaderActivityJSBook). */
    private boolean autonomous;
    private Navigation navigation = new Navigation();

    public boolean getAutonomous() {
        return autonomous;
    }

    public Navigation getNavigation() {
        return navigation;
    }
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
