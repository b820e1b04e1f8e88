/*
 * Feature flags and reader settings, each with a default set by its field initializer.
 * loadFromAssets reads internalConfig.json from the app's assets and passes the text to
 * parseConfig. parseConfig maps it onto a new instance with Gson. Because Gson builds the object
 * through the no-argument constructor, a key absent from the JSON keeps its default. Empty text or
 * any parse failure yields an instance with all defaults.
 */
package com.talmelin.core.config.internal;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talmelin.core.utils.FileUtils;

public class InternalConfig {

    private static final String TAG = "InternalConfig";
    public static final String CONFIG_PATH = "internalConfig.json";

    // CUSTOM READER LAYOUTS
    public String readerBookContentLayout = "reader_content_layout";
    public String readerAssignmentContentLayout = "reader_content_assignment_layout";
    public boolean localStats = false;
    public boolean inAppTestMode = false;
    public boolean inAppReset = false;
    public boolean readerBackButtonEnabled = true;
    public boolean pdfSelectionImprovement = true;
    public boolean activeTtsHighlighter = true;
    public boolean activeWholePageReading = true;

    /**
     * The defaults are ShelfDesc and StoreDesc instances, but when the JSON supplies these keys
     * Gson reads them as the declared type ShelfStoreDesc.
     */
    public ShelfStoreDesc shelf = new ShelfDesc();
    public ShelfStoreDesc store = new StoreDesc();

    public boolean enableAnalytics = true;
    public boolean enableFirebaseAnalytics = true;
    public boolean enableLoginRedirectionIfExpiredToken = true;
    public boolean qaEnableTTS = true;
    public boolean fixNewPageIdEnabled = true;
    public boolean enableSearchInContentByWords = false;
    public boolean enablePageBreakPatch = true;
    public boolean enableContrastForEpubReflow = false;
    public boolean enableGlobalNotebook = true;
    public boolean enableFloatingMenu = false;
    /** Reader options switched from the desk's debug panel (FeaturesBottomSheet). */
    public boolean enableFloatingMenuCopy = false;
    public boolean enableFloatingMenuSearchInWeb = false;
    public boolean enableNewReaderBars = false;
    public boolean enableForceTopBarToggable = false;
    public boolean enableAccessibilityMenu = false;
    public boolean enableNewTOC = false;
    public boolean onBoardHelperAlwaysVisible = false;
    /** Page margin and width of the page-turn areas, in dp. */
    public int readerPadding = 0;
    public int pageChangeAreaSize = 0;

    public int readerHomeAction = 0;

    public static InternalConfig loadFromAssets(Context iContext)
    {
        String data = FileUtils.readFileToStringFromAssets(iContext, CONFIG_PATH);
        return parseConfig(data);
    }

    private static InternalConfig parseConfig(String iData)
    {
         // An empty asset skips Gson entirely and gives all defaults.
         if (iData.isEmpty())
            return new InternalConfig();

        try {
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(iData, InternalConfig.class);
        } catch (Exception e) {
            // One malformed value makes the whole file fall back to defaults, not just that key;
            // the error is only logged, so loading never fails.
            Log.e(TAG, e.getMessage());
            return new InternalConfig();
        }
    }
}
