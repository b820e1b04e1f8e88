/*
 * Drives the login screen under Robolectric, from the workflow call that opens it to the account
 * it signs in. Each test builds an SdkFixture in a temporary folder and writes a users.json
 * holding one account under SdkFixture.KEY. It then initialises LannetecManager with the fixture's
 * app and gives it a base URL. openLogin asks WorkflowManager to display "login" and builds
 * LoginActivityGeneric from the intent that call started. signIn types into the LoginFragment
 * fields and clicks the button, and tests wait with SdkFixture.await for what comes back: a
 * started activity, a field error or a dialog.
 */
package com.talmelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmelin.core.BaseApplication;
import com.talmelin.core.R;
import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.config.v4.app.ConfigAppSSO;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.managers.UsersManager;
import com.talmelin.core.managers.WorkflowManager;
import com.talmelin.core.ui.login.LoginActivityGeneric;
import com.talmelin.core.ui.login.LoginFragment;
import com.talmelin.core.ui.login.NotValidatedUserDialog;
import com.talmelin.core.ui.login.UserAlreadyUsedDialog;
import com.talmelin.lannetec.LannetecManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The SDK login screen, reached from the workflow, signing in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginScreenTest {

    /**
     * Each test gets a fresh directory, removed afterwards, so files written by one test never
     * reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt in setUp and closed in tearDown, so no test sees another's app or files.
     */
    private SdkFixture fixture;

    @Before
    public void setUp() throws IOException {
        fixture = new SdkFixture(tmp.newFolder());
        // The account with id 7 and password "river" is the one the sign-in tests log in with, and
        // "7" is the user id they expect afterwards; it is written before the SDK is initialised
        // below.
        fixture.write("users.json", "{\"" + SdkFixture.KEY + "\": {\"id\": 7, \"firstname\": \"Ann\", \"lastname\": \"Lee\","
                + " \"email\": \"ann@example.org\", \"password\": \"river\"}}");
        LannetecManager.initApplication(fixture.app);
        LannetecManager.getInstance().setBaseUrl("https://reader-api.example/");
    }

    @After
    public void tearDown() {
        // Runs after every test, failed or not, because it is an @After method.
        fixture.close();
    }

    /** The workflow's "login" screen, started as WorkflowManager starts it. */
    private LoginActivityGeneric openLogin() {
        // A plain started Activity serves as the caller, since displayView takes the Activity the
        // next screen is opened from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WorkflowManager.getInstance().displayView(from, "login", false);
        // Robolectric records started activities instead of launching them. The recorded intent is
        // checked to target LoginActivityGeneric and is then used to build the real screen, so the
        // screen receives whatever the workflow put on the intent.
        Intent intent = shadowOf(fixture.app).getNextStartedActivity();
        assertEquals(LoginActivityGeneric.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivityGeneric.class, intent).setup().get();
    }

    /**
     * Returns the form so callers can read its field errors. The click itself returns at once, and
     * tests that expect an answer from the server wait for it with SdkFixture.await.
     */
    private static LoginFragment signIn(LoginActivityGeneric screen, String email, String password) {
        LoginFragment form = screen.getLoginFragment();
        ((EditText) form.getEmailView()).setText(email);
        ((EditText) form.getPasswordView()).setText(password);
        screen.findViewById(R.id.btSignIn).performClick();
        return form;
    }

    /**
     * The email is typed with spaces on both sides, so this passes only if sign-in ignores them
     * and still finds the account with id 7.
     */
    @Test
    public void credentialsSignInLogsTheUserInAndOpensTheWorkflowsNextScreen() {
        // an app whose workflow is splashscreen, login, desk
        ConfigManager.getInstance().getConfigApp().screens.login.enabled = true;
        LoginActivityGeneric screen = openLogin();

        signIn(screen, " ann@example.org ", "river");
        // A one-element array lets the lambda store the intent it reads, because a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // The intent is kept inside the condition because getNextStartedActivity takes it off the
        // queue; calling it again afterwards would return the next one, or null.
        SdkFixture.await(() -> (next[0] = shadowOf(fixture.app).getNextStartedActivity()) != null);

        assertTrue(UsersManager.getInstance().hasLoggedUser(fixture.app));
        assertEquals("7", UsersManager.getInstance().getUserId());
        // In the workflow splashscreen, login, desk, the screen after login is the desk, and the
        // login screen finishes itself.
        assertEquals("com.talmelin.core.ui.desk.DeskActivityGeneric", next[0].getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * A password of only spaces counts as empty. The refusal is asserted right after the click
     * without waiting, so it happens before any request is made.
     */
    @Test
    public void anEmptyFieldIsRefusedWithoutAskingTheServer() {
        LoginActivityGeneric screen = openLogin();

        LoginFragment form = signIn(screen, "ann@example.org", "   ");

        // Only the password field gets the error and the focus; the email field, which was filled,
        // stays clear.
        assertEquals("This field is required.", form.getTilPassword().getError().toString());
        assertNull(form.getTilEmail().getError());
        assertTrue(form.getPasswordView().hasFocus());
        // stopped before the attempt: no last user stored, the form still usable
        assertFalse(UsersManager.getInstance().getLastUsers().contains("ann@example.org"));
        assertTrue(screen.findViewById(R.id.btSignIn).isEnabled());
    }

    /**
     * The server refuses the password "lake". The message appears on the email field, not the
     * password field, and arrives later, so the test waits for it.
     */
    @Test
    public void aWrongPasswordSaysInvalidEmailOrPassword() {
        LoginActivityGeneric screen = openLogin();

        LoginFragment form = signIn(screen, "ann@example.org", "lake");
        SdkFixture.await(() -> form.getTilEmail().getError() != null);

        assertEquals("Invalid email or password.", form.getTilEmail().getError().toString());
        assertFalse(UsersManager.getInstance().hasLoggedUser(fixture.app));
        assertTrue(screen.findViewById(R.id.btSignIn).isEnabled());
        assertFalse(screen.isFinishing());
    }

    /**
     * overrideConfig merges a local config holding one SSO entry. The screen shows one button for
     * it in sso1, labelled from the entry, and keeps sso2 hidden. The credentials typed beforehand
     * must not sign the user in when the SSO button is used.
     */
    @Test
    public void aConfiguredSsoGetsItsButtonWhichSignsInThroughItsProtocol() {
        ConfigApp local = new ConfigApp();
        ConfigAppSSO sso = new ConfigAppSSO();
        sso.id = "campus";
        sso.label = "Campus";
        sso.protocol = "saml";
        local.ssos.add(sso);
        ConfigManager.getInstance().getConfigApp().overrideConfig(fixture.app, local);
        LoginActivityGeneric screen = openLogin();

        Button button = screen.findViewById(R.id.sso1);
        assertEquals("Campus", button.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.sso2).getVisibility());
        LoginFragment form = screen.getLoginFragment();
        ((EditText) form.getEmailView()).setText("ann@example.org");
        ((EditText) form.getPasswordView()).setText("river");
        button.performClick();
        // getLatestDialog returns the most recently shown dialog, so it stays null until the SSO
        // attempt has shown its message.
        SdkFixture.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("SAML sign-in is not available", ((TextView) box.findViewById(android.R.id.message)).getText().toString());
        assertFalse(UsersManager.getInstance().hasLoggedUser(fixture.app));
    }

    /**
     * Shows both login dialogs, recreates the screen and checks that the rebuilt dialogs can still
     * show their text and take clicks.
     */
    @Test
    public void theNotValidatedAndAlreadyUsedDialogsStillWorkWhenTheScreenIsRecreated() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WorkflowManager.getInstance().displayView(from, "login", false);
        ActivityController<LoginActivityGeneric> controller = Robolectric.buildActivity(LoginActivityGeneric.class, shadowOf(fixture.app).getNextStartedActivity()).setup();
        NotValidatedUserDialog notValidated = new NotValidatedUserDialog();
        notValidated.setEmail("ann@example.org");
        notValidated.setListener(new NotValidatedUserDialog.INotValidatedUser() {
            @Override public void onResend() {}
            @Override public void onOk() {}
        });
        // The tags given here are the ones used to find the rebuilt fragments after recreation.
        notValidated.show(controller.get().getFragmentManager(), "NOT_VALIDATED_USER_DIALOG");
        UserAlreadyUsedDialog alreadyUsed = new UserAlreadyUsedDialog();
        alreadyUsed.setListener(new UserAlreadyUsedDialog.IUserAlreadyUsed() {
            @Override public void onLink() {}
            @Override public void onCancel() {}
        });
        alreadyUsed.show(controller.get().getFragmentManager(), "USER_ALREADY_USED_DIALOG");
        // Makes both show() calls commit now, so the fragments exist when recreate saves the
        // screen's state.
        controller.get().getFragmentManager().executePendingTransactions();

        // as on a rotation: the framework makes both dialogs again, without what the screen gave them
        controller.recreate();
        // recreate() replaces the activity, so its fragment manager is fetched again instead of
        // reusing the old one.
        android.app.FragmentManager fragments = controller.get().getFragmentManager();
        fragments.executePendingTransactions();
        Dialog box = ((android.app.DialogFragment) fragments.findFragmentByTag("NOT_VALIDATED_USER_DIALOG")).getDialog();
        assertEquals("Open the activation email sent to ann@example.org to validate your account.",
                ((TextView) box.findViewById(R.id.text)).getText().toString());
        // Both buttons are clicked on the rebuilt dialogs, whose listeners were not set again. The
        // test fails if either click throws.
        box.findViewById(R.id.ok).performClick();
        ((android.app.AlertDialog) ((android.app.DialogFragment) fragments.findFragmentByTag("USER_ALREADY_USED_DIALOG")).getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        fragments.executePendingTransactions();
        // Clicking ok has to dismiss the not-validated dialog, so its tag no longer resolves once
        // pending transactions have run.
        assertNull(fragments.findFragmentByTag("NOT_VALIDATED_USER_DIALOG"));
    }

    /**
     * With a workspace step enabled but no workspace stored, displayNextView from "login" passes
     * over that step and opens the desk.
     */
    @Test
    public void withAWorkspaceStepButNoWorkspaceTheScreenAfterLoginIsTheDesk() {
        // an app whose workflow is splashscreen, login, workspace, desk; no workspace is stored
        ConfigManager.getInstance().getConfigApp().screens.login.enabled = true;
        ConfigManager.getInstance().getConfigApp().screens.workspace.enabled = true;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        WorkflowManager.getInstance().displayNextView(from, "login", true);

        Intent next = shadowOf(fixture.app).getNextStartedActivity();
        assertEquals("com.talmelin.core.ui.desk.DeskActivityGeneric", next.getComponent().getClassName());
    }
}
