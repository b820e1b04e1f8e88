/*
 * Keeps each book's reading settings as JSON in the private SharedPreferences "BookAccessibility",
 * keyed by the book's sharing id, and the get helpers turn missing values into defaults.
 * loadConfig must run first. Before it, getBookAccessibility returns defaults and
 * setBookAccessibility cannot reach its preferences. Loading or saving a book's settings also
 * makes its font the current one, which getCurrentFontPath uses. The page mode and the contrast
 * palette are kept in memory only.
 */
package com.talmelin.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talmelin.core.config.accessibility.ConfigAccessibilityContrast;
import com.talmelin.core.models.Accessibility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Reading-comfort settings (text size, contrast) saved on the device. */
public class AccessibilityManager {

    private static final AccessibilityManager instance = new AccessibilityManager();

    public static AccessibilityManager getInstance() {
        return instance;
    }

    public void loadConfig(Context context) {
        // Keeps the application context rather than the given one, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
    }

    // -- Per-book settings of the reader (font, size, contrast, alternative texts, speech)

    /** Font size unit: 700 shows the text at 100%. */
    private static final int FONT_SIZE_DEFAULT = 700;
    /**
     * The first entry is the font getFontName falls back to.
     */
    private static final String[] FONTS = {"Open Sans", "OpenDyslexic", "Luciole"};

    private Context context;
    /**
     * Kept in memory only and shared by all books; it starts with one page on screen.
     */
    private int currentPageMode = 1;
    private String currentFontName = "Open Sans";
    private final HashMap<String, ConfigAccessibilityContrast> contrasts = new HashMap<>();

    {
        // "default" and "positive" hold the same pair of colours; "default" is the name
        // getContrast falls back to.
        contrasts.put("default", new ConfigAccessibilityContrast("#ffffff", "#000000"));
        contrasts.put("positive", new ConfigAccessibilityContrast("#ffffff", "#000000"));
        contrasts.put("sepia", new ConfigAccessibilityContrast("#f4ecd8", "#5b4636"));
        contrasts.put("negative", new ConfigAccessibilityContrast("#000000", "#ffffff"));
    }

    private SharedPreferences bookPrefs() {
        return context.getSharedPreferences("BookAccessibility", Context.MODE_PRIVATE);
    }

    /** The stored settings of a book, or empty settings (defaults) when none were saved. */
    public Accessibility getBookAccessibility(String sharingId) {
        // String.valueOf turns a null sharing id into the key "null", so the lookup throws no
        // exception. With no context or no saved JSON, new settings for this id are returned
        // instead.
        String json = context != null ? bookPrefs().getString(String.valueOf(sharingId), null) : null;
        Accessibility accessibility = json != null ? new Gson().fromJson(json, Accessibility.class) : new Accessibility(sharingId);
        // Side effect: this book's font becomes the one getCurrentFontPath points to.
        currentFontName = getFontName(accessibility);
        return accessibility;
    }

    public void setBookAccessibility(Accessibility accessibility) {
        bookPrefs().edit().putString(String.valueOf(accessibility.getSharingId()), new Gson().toJson(accessibility)).apply();
        currentFontName = getFontName(accessibility);
    }

    public String getFontName(Accessibility accessibility) {
        return accessibility.getFontName() != null ? accessibility.getFontName() : FONTS[0];
    }

    public int getFontSize(Accessibility accessibility) {
        return accessibility.getFontSize() != null ? accessibility.getFontSize() : FONT_SIZE_DEFAULT;
    }

    public String getContrast(Accessibility accessibility) {
        return accessibility.getContrastName() != null ? accessibility.getContrastName() : "default";
    }

    public boolean isAltMediaEnabled(Accessibility accessibility) {
        // A stored null counts as off, so a book with no saved settings has this flag disabled.
        return accessibility.getAltMediaEnabled() != null && accessibility.getAltMediaEnabled();
    }

    public boolean isReadAltMediaEnabled(Accessibility accessibility) {
        return accessibility.getReadAltMediaEnabled() != null && accessibility.getReadAltMediaEnabled();
    }

    public String getLanguage(Accessibility accessibility) {
        // With no saved language, the current app language is used, so it follows later language
        // changes.
        return accessibility.getLanguage() != null ? accessibility.getLanguage() : LocalizationManager.getInstance().getCurrentLanguage();
    }

    public float getSpeechRate(Accessibility accessibility) {
        return accessibility.getSpeechRate() != null ? accessibility.getSpeechRate() : 0.5f;
    }

    /** 1: one page on screen, 2: two pages side by side. */
    public int getCurrentPageMode() {
        return currentPageMode;
    }

    public void setCurrentPageMode(int pageMode) {
        currentPageMode = pageMode;
    }

    /** File of the font last chosen, as the page script loads it. */
    public String getCurrentFontPath() {
        // Until loadConfig has set a context, the path is not built under the app's files folder.
        return new File(context != null ? context.getFilesDir() : new File(""), "fonts/" + currentFontName + ".ttf").getPath();
    }

    public String getBackgroundColorFromContrast(String contrast) {
        ConfigAccessibilityContrast c = contrasts.get(contrast);
        // An unknown contrast name gives "transparent" rather than null, so callers always get a
        // colour string.
        return c != null ? c.getBackgroundColor() : "transparent";
    }

    public String getFontColorFromContrast(String contrast) {
        ConfigAccessibilityContrast c = contrasts.get(contrast);
        return c != null ? c.getFontColor() : "transparent";
    }

    /**
     * In the unit where 700 is 100%, the range runs from 70% (490) to 200% (1400) in steps of 10%
     * (70). For example, 700 + 70 = 770 is 110%.
     */
    public int getFontSizeMin() {
        return 490;
    }

    public int getFontSizeMax() {
        return 1400;
    }

    public int getFontSizeStep() {
        return 70;
    }

    public HashMap<String, ConfigAccessibilityContrast> getContrasts() {
        // The live map is returned, so a caller's changes alter every later colour lookup.
        return contrasts;
    }

    public ArrayList<String> getFontNames() {
        // A new list is built on each call, so callers can change it without touching FONTS.
        return new ArrayList<>(Arrays.asList(FONTS));
    }
}
