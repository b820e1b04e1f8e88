/*
 * Once a reader page finishes loading, pushes the current assignment's workshop data into the
 * page's script. Only when ReaderEngine holds an assignment flagged as a workshop does it post a
 * message. That message carries the etherpad address with the user's display name appended as a
 * userName query, plus the ethercalc and instruction values. It then calls setReachable with the
 * connectivity state.
 */
package com.talmelin.core.ui.assignment;

import android.webkit.WebView;

import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.engines.reader.listeners.OnPageFinishedListener;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.models.book.v2.Assignment;
import com.talmelin.core.services.ConnectivityService;

import org.json.JSONObject;

public class InitWorshopMode implements OnPageFinishedListener {
    @Override
    public void onPageFinished(WebView view, String url) {
        if (view == null) {
            return;
        }

        final Assignment assignment = ReaderEngine.getInstance().getAssignment();
        if (assignment != null && assignment.isWorkshop()) {
            // Values are quoted as JS string literals so they cannot break out of the script
            final String js = "postMessage({etherpad:" + JSONObject.quote(assignment.getEtherpad() +
                    "?userName=" + UsersManager.getInstance().getDisplayName()) + "," +
                    "ethercalc:" + JSONObject.quote(String.valueOf(assignment.getEthercalc())) + "," +
                    "help:" + JSONObject.quote(String.valueOf(assignment.getInstructions())) + "}" +
                    ",'*');";

            view.evaluateJavascript(js, null);
            // The boolean from isConnected becomes the script string 'true' or 'false'.
            view.evaluateJavascript("setReachable('" + ConnectivityService.isConnected() + "');", null);
        }
    }
}
