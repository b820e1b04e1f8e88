/*
 * Shows a one-TextView report for the assignment currently held by ReaderEngine. The report gives
 * the assignment's HTML title and the time spent on it, which comes from
 * AssignmentEvaluationManager and is split into minutes and seconds.
 */
package com.talmelin.core.ui.assignment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.AssignmentEvaluationManager;
import com.talmelin.core.models.book.v2.Assignment;
import com.talmelin.core.utils.StringUtils;

/** The report of an assignment: its title and the time spent on it. */
public class AssignmentReportActivity extends AppCompatActivity {

    public static void startActiviy(Activity activity, String contentId) {
        Intent intent = new Intent(activity, AssignmentReportActivity.class);
        intent.putExtra("contentId", contentId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView report = new TextView(this);
        Assignment assignment = ReaderEngine.getInstance().getAssignment();
        // With no current assignment, the screen shows an empty text view.
        if (assignment != null) {
            long seconds = AssignmentEvaluationManager.getInstance().getSpentTime(assignment);
            // Uses integer division and remainder; for example, 125 seconds shows as "2 min 5 s".
            report.setText(assignment.getHtmlTitle() + "\n" + StringUtils.getString("GT_CONTENT_EVALUATION_LAST_RESULTS") + ": " + seconds / 60 + " min " + seconds % 60 + " s");
        }
        setContentView(report);
    }
}
