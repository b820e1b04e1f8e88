/*
 * One shared instance holds the reader's current action mode and the flags about it.
 * startActionMode and startActionModeFromHighlight set actionMode, while finishActionMode and
 * onCloseActionMode clear it along with the highlight flag. isHighlightActionBarDisplayed is true
 * only while a mode started from a highlight is still held. The selection text and the equation
 * flag are only stored here for other code to read.
 */
package com.talmelin.core.managers;

import android.app.Activity;
import android.view.ActionMode;
import android.webkit.WebView;

import com.talmelin.core.ui.actionbars.ActionBarSelection;
import com.talmelin.core.ui.reader.GtWebView;

import java.util.ArrayList;

/**
 * The selection toolbar of the reader. With the floating menu (InternalConfig.enableFloatingMenu)
 * the reader shows its own toolbar and no action mode starts; otherwise the selection and the
 * highlight taps open an action mode with ActionBarSelection's menu.
 */
public class ReaderActionModeManager {

    private static final ReaderActionModeManager instance = new ReaderActionModeManager();

    private ActionMode actionMode;
    private boolean highlightActionBarDisplayed;
    private boolean equationSelected;
    private String currentSelection;

    public static ReaderActionModeManager getInstance() {
        return instance;
    }

    public void setCurrentSelection(String selection) {
        currentSelection = selection;
    }

    public String getCurrentSelection() {
        return currentSelection;
    }

    public void setEquationSelected(boolean equationSelected) {
        this.equationSelected = equationSelected;
    }

    public boolean getEquationSelected() {
        return equationSelected;
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public boolean isHighlightActionBarDisplayed() {
        return highlightActionBarDisplayed && actionMode != null;
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
        highlightActionBarDisplayed = false;
    }

    public ActionMode startActionMode(GtWebView webView) {
        Activity activity = webView.getActivity();
        // Returning null tells the caller no action mode started, whether the activity is missing
        // or the floating menu is on.
        if (activity == null || ConfigManager.getInstance().getInternalConfig().enableFloatingMenu) {
            return null;
        }
        highlightActionBarDisplayed = false;
        actionMode = activity.startActionMode(new ActionBarSelection(activity, webView));
        return actionMode;
    }

    /** Action mode for a tapped highlight (colours offered by the host). */
    public void startActionModeFromHighlight(Activity activity, WebView webView, ArrayList<Integer> colors) {
        // Any open mode is finished first so only one is held; with the floating menu it then
        // stays closed.
        finishActionMode();
        if (ConfigManager.getInstance().getInternalConfig().enableFloatingMenu) {
            return;
        }
        actionMode = activity.startActionMode(new ActionBarSelection(activity, webView));
        // Activity.startActionMode can return null, and then the flag stays false.
        highlightActionBarDisplayed = actionMode != null;
    }

    /**
     * Clears the stored state without calling finish on the mode, unlike finishActionMode.
     */
    public void onCloseActionMode(GtWebView webView) {
        actionMode = null;
        highlightActionBarDisplayed = false;
    }
}
