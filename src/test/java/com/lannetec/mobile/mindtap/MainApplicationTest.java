/*
 * Tests the host application as AppProcessRunner starts it. The first test follows foreground
 * state through one activity's lifecycle and then checks the restart intent; the second drives
 * GutenbergBookReader through JsSide against a local BookServer, has the server drop the session,
 * and follows the reader's handling of the 401 to the login screen and a fresh sign-in. The base
 * URL property is set before JsSide is built; it is cleared and the server stopped in finally, so
 * later tests never reach a stopped server.
 */
package com.lannetec.mobile.mindtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookSdk;
import com.lannetec.gutenberg.GutenbergReaderActivity;
import com.lannetec.host.AppProcessRunner;
import com.lannetec.host.JsSide;
import com.talmelin.core.R;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.ui.login.LoginActivityGeneric;
import com.talmelin.core.ui.reader.ReaderFixture;
import com.talmelin.core.ui.splashscreen.SplashscreenActivityGeneric;
import com.talmelin.core.utils.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubs.server.BookServer;

@RunWith(AppProcessRunner.class)
public class MainApplicationTest {
    @Test
    public void startsFollowsTheProcessLifecycleAndRestartsFromTheMainScreen() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The Facebook SDK must already be fully initialised by the application's own start-up;
        // the test does nothing to start it.
        assertTrue(FacebookSdk.isInitialized() && FacebookSdk.isFullyInitialized());

        // setup runs create, start and resume, so the application counts as in the foreground.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(app.isAppForeground());
        screen.pause().stop();
        // the process counts as stopped a moment after its last activity stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(app.isAppForeground());

        ApplicationUtils.initiateRestartApp(screen.get());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the restart intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
    }

    /** The SDK's screens run on the host's application: an expired session in the reader leads to its login screen, which signs in again. */
    @Test
    public void anExpiredSessionInTheReaderOpensTheLoginScreen() throws Exception {
        BookServer server = new BookServer(new File("../stubs/data")).start(0);
        System.setProperty("lannetec.baseUrl", server.url());
        try {
            JsSide js = new JsSide(RuntimeEnvironment.getApplication(), System.out);
            js.call("GutenbergBookReader", "setUserSSOKey", "[\"demo-key\"]");
            js.call("GutenbergBookReader", "startBookDownload", "[\"9780000000001\"]");
            js.call("GutenbergBookReader", "openBook", "[\"9780000000001\"]");
            // startedActivity holds the intent openBook started; building the reader from it gives
            // the activity the extras the JavaScript call produced.
            GutenbergReaderActivity reader = Robolectric.buildActivity(GutenbergReaderActivity.class, js.startedActivity).setup().get();

            // the server forgets the session; the bookmark's synchronization is answered 401
            HttpURLConnection logout = (HttpURLConnection) new URL(server.url() + "v2/logout").openConnection();
            logout.setRequestMethod("POST");
            // The logout carries the token the client currently holds, so the server forgets
            // exactly the session the reader is using.
            logout.setRequestProperty("x-session", UsersManager.getInstance().getUserToken());
            assertEquals(200, logout.getResponseCode());
            // The bookmark item starts a synchronisation request; the wait lasts until an
            // AlertDialog is the latest dialog, since the answer arrives after the click returns.
            shadowOf(reader).clickMenuItem(R.id.action_bookmark);
            ReaderFixture.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

            // When the dialog is up, the client has already dropped its logged user.
            assertFalse(UsersManager.getInstance().hasLoggedUser(reader));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the work the positive button posted, so the login intent is recorded before
            // nextScreen reads the queue.
            shadowOf(Looper.getMainLooper()).idle();
            Intent login = nextScreen(reader);
            assertEquals(LoginActivityGeneric.class.getName(), login.getComponent().getClassName());
            LoginActivityGeneric screen = Robolectric.buildActivity(LoginActivityGeneric.class, login).setup().get();
            assertTrue(screen.findViewById(R.id.email).isShown() && screen.findViewById(R.id.btSignIn).isShown());

            ((EditText) screen.findViewById(R.id.email)).setText("demo@example.org");
            ((EditText) screen.findViewById(R.id.password)).setText("demo-password");
            screen.findViewById(R.id.btSignIn).performClick();
            Intent[] next = new Intent[1];
            // A one-element array because a lambda can only capture effectively final locals; the
            // lambda stores the intent it found so it can be checked after the wait.
            ReaderFixture.await(() -> (next[0] = nextScreen(screen)) != null);
            assertTrue(UsersManager.getInstance().hasLoggedUser(screen));
            // the shipped workflow has no login step, so the next screen is its first: the splash screen
            assertEquals(SplashscreenActivityGeneric.class.getName(), next[0].getComponent().getClassName());
        } finally {
            server.stop();
            System.clearProperty("lannetec.baseUrl");
        }
    }

    /** The next screen started, past the reader's speech-data checks (intents with no component). */
    private static Intent nextScreen(Activity from) {
        // Pops started intents until one names a component, returning null when the queue runs
        // out; every intent read is consumed, including the skipped ones.
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null && next.getComponent() == null) { }
        return next;
    }
}
