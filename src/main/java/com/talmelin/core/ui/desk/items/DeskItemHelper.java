/*
 * Static handlers for the desk search field and for hidden QA codes typed into the book search. A
 * text change stores the query in the shared DeskFilterManager singleton and then publishes shelf
 * and store update events so both lists re-filter against it. Closing the search only clears the
 * stored text. A submitted query starting with "##" is read as a QA code that flips an internal
 * config flag, resets purchases, sync or user inputs, or logs downloads, mostly confirmed by a
 * short toast. Every method returns false on every path.
 */
package com.talmelin.core.ui.desk.items;

import android.app.Activity;
import android.widget.Toast;

import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.DownloadManager;
import com.talmelin.core.managers.EventsManager;
import com.talmelin.core.managers.InAppManager;
import com.talmelin.core.managers.SynchronizationManager;
import com.talmelin.core.managers.userinputs.UserInputsManager;
import com.talmelin.core.ui.desk.DeskFilterManager;

/*
 * DeskItemHelper.java
 */

public class DeskItemHelper {

/*------------------------------------------------------------------------------------------------------------------------------*/

// Query manager

    /**
     * Filter shelf and store content.
     * @param query String
     * @return Boolean
     */
    public static boolean shelfQueryTextChange(String query) {
        // The text must be stored before the two events are published, since subscribers read the
        // filter text when they handle them.
        DeskFilterManager.getInstance().setSearchText(query);

        EventsManager.getInstance().publishShelfContentUpdateEvent();
        EventsManager.getInstance().publishStoreContentUpdateEvent();

        return false;
    }

    /**
     * Reset filter on shelf search close.
     * @return Boolean
     */
    public static boolean shelfCloseSearch() {
        // No update event is published here, so lists pick up the cleared filter only the next
        // time they handle a content update.
        DeskFilterManager.getInstance().setSearchText("");
        return false;
    }

    /**
     * QA Enter code for testing management.
     * @param activity Activity
     * @param query String
     * @return Boolean
     */
    public static boolean bookQueryTextSubmit(Activity activity, String query) {
        // The query must be non-null, since startsWith is called on it directly; for "##fton" the
        // code below becomes "fton".
        if (query.startsWith("##")) {
            String code = query.substring(2);

            // String switch matching is exact and case-sensitive: "##FTON" falls to default, and
            // mixed-case codes such as "enablePageBreakPatch" must be typed as written.
            switch (code) {
                case "disabletts":
                    ConfigManager.getInstance().getInternalConfig().qaEnableTTS = false;
                    Toast.makeText(activity, "TTS disabled!", Toast.LENGTH_SHORT).show();
                    return false;

                case "enabletts":
                    ConfigManager.getInstance().getInternalConfig().qaEnableTTS = true;
                    Toast.makeText(activity, "TTS enabled!", Toast.LENGTH_SHORT).show();
                    return false;

                case "fton":
                    ConfigManager.getInstance().getInternalConfig().enableFloatingMenu = true;
                    Toast.makeText(activity, "Floating Toolbar enabled!", Toast.LENGTH_SHORT).show();
                    return false;

                case "ftoff":
                    ConfigManager.getInstance().getInternalConfig().enableFloatingMenu = false;
                    Toast.makeText(activity, "Floating Toolbar disabled!", Toast.LENGTH_SHORT).show();
                    return false;

                case "debugwebview":
                    // Unlike the other flags this one is set through the app config's setValue,
                    // and no code here turns it back off.
                    ConfigManager.getInstance().getConfigApp().screens.reader.features.debugWebView.setValue(true);
                    Toast.makeText(activity, "Debug mode for WebView activated!", Toast.LENGTH_SHORT).show();
                    return false;

                case "enablePageBreakPatch":
                    ConfigManager.getInstance().getInternalConfig().enablePageBreakPatch = true;
                    Toast.makeText(activity, "Page Break Patch enabled!", Toast.LENGTH_SHORT).show();
                    return false;

                case "disablePageBreakPatch":
                    ConfigManager.getInstance().getInternalConfig().enablePageBreakPatch = false;
                    Toast.makeText(activity, "Page Break Patch disabled!", Toast.LENGTH_SHORT).show();
                    return false;

                case "resetinapp":
                    // When reset is not enabled nothing is consumed and no toast is shown, but the
                    // method still returns false.
                    if (InAppManager.isResetEnabled()) {
                        InAppManager.getInstance().consumeAllPurchases();
                        Toast.makeText(activity, "In-App reseted!", Toast.LENGTH_SHORT).show();
                    }
                    return false;

                case "resetsync":
                    SynchronizationManager.resetSync();
                    Toast.makeText(activity, "Sync reseted!", Toast.LENGTH_SHORT).show();
                    return false;

                case "clearuserinputs":
                    UserInputsManager.getInstance().clearUserInputs();
                    Toast.makeText(activity, "User inputs cleared!", Toast.LENGTH_SHORT).show();
                    return false;

                case "downloads":
                    // Only writes the download state to the log; no toast is shown for this code.
                    DownloadManager.getInstance().log();
                    return false;

                // Unknown codes are ignored without any feedback.
                default:
                    return false;
            }
        }

        // Queries without the "##" prefix have no effect here.
        return false;
    }

}
