/*
 * Opens briefly as an entry point for notifications: it stores content from the intent's title and
 * body extras, then sends the user to the desk or splash screen and finishes.
 */
package com.talmelin.core.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelin.core.BaseApplication;
import com.talmelin.core.R;
import com.talmelin.core.engines.reader.ReaderEngine;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.notifications.NotificationsEngine;

public class NotificationActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notification);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// If the activity is called from a notification, create the content
		String title = getIntent().getStringExtra("title");
		// Only an intent that carries a title creates content and sets the desk item; the body is
		// passed on as read.
		if (title != null) {
			String body = getIntent().getStringExtra("body");
			NotificationsEngine.getInstance().newContent(title, body);

			BaseApplication.setDeskItem("GT_DESK_ITEM_ASSIGNMENT");
		}

		// With a logged-in user and reader content already set, no screen is opened and only a log
		// line is written.
		if (UsersManager.getInstance().hasLoggedUser(this) == true) {
			if (ReaderEngine.getInstance().getContentId() != null) {
				Log.d("NotificationActivity", "Goto Reader");
			} else {
				Log.d("NotificationActivity", "Goto Desk");
				WorkflowManager.getInstance().displayView(this, "desk", true);
			}
		} else {
			Log.d("NotificationActivity", "Goto Splashscreen");
			WorkflowManager.getInstance().displayView(this, "splashscreen", true);
		}

		// Runs on every path, so this activity never stays open after routing.
		finish();
	}
}
