/*
 * Holds one book's accessibility choices, keyed by a sharing id that is fixed at construction and
 * has no setter. Fields are boxed so that null means "not set", while setters take primitives.
 * Once a value has been set, it cannot be set back to null through the setters.
 */
package com.talmelin.core.models;

/**
 * Accessibility settings of one book (by sharing id): font, size, contrast, alternative texts on
 * media and speech. Unset values (null) take the defaults of AccessibilityManager.
 */
public class Accessibility {

    private String sharingId;
    private String fontName;
    /**
     * Getters of boxed fields may return null; unboxing one straight into int, boolean or float
     * throws NullPointerException.
     */
    private Integer fontSize;
    private String contrastName;
    private Boolean altMediaEnabled;
    private Boolean readAltMediaEnabled;
    private String language;
    private Float speechRate;

    public Accessibility(String sharingId) {
        this.sharingId = sharingId;
    }

    public String getSharingId() {
        return sharingId;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    /**
     * The int is autoboxed, so any call replaces an unset (null) size.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getContrastName() {
        return contrastName;
    }

    public void setContrastName(String contrastName) {
        this.contrastName = contrastName;
    }

    public Boolean getAltMediaEnabled() {
        return altMediaEnabled;
    }

    /**
     * Takes a primitive, so false is stored as an explicit choice, unlike null.
     */
    public void setAltMediaEnabled(boolean altMediaEnabled) {
        this.altMediaEnabled = altMediaEnabled;
    }

    public Boolean getReadAltMediaEnabled() {
        return readAltMediaEnabled;
    }

    public void setReadAltMediaEnabled(boolean readAltMediaEnabled) {
        this.readAltMediaEnabled = readAltMediaEnabled;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Float getSpeechRate() {
        return speechRate;
    }

    public void setSpeechRate(float speechRate) {
        this.speechRate = speechRate;
    }
}
