package com.lannetec.mobile.mindtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.lannetec.host.AppProcessRunner;
import com.talmelin.core.utils.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(AppProcessRunner.class)
public class MainApplicationTest {
    @Test
    public void startsFollowsTheProcessLifecycleAndRestartsFromTheMainScreen() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertTrue(FacebookSdk.isInitialized() && FacebookSdk.isFullyInitialized());

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(app.isAppForeground());
        screen.pause().stop();
        // the process counts as stopped a moment after its last activity stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(app.isAppForeground());

        ApplicationUtils.initiateRestartApp(screen.get());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
    }
}
