/*
 * Drives the login screen through its name and password form, the remember-me box, and the
 * Facebook and Google buttons. For each path it checks what is left behind: the session values,
 * the stored preferences, the alert or toast shown, and whether the main screen opens. Social
 * logins are set up by adding accounts to Robolectric's shadow AccountManager before the screen is
 * built. Small helpers fill the fields and press login, read the latest dialog's message, and read
 * the current session map.
 */
package com.teldanix.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calromex.onair.cloud.app.R;
import com.facebook.login.LoginManager;
import com.teldanix.onair.app.LoginActivity;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.app.OnAirApp;
import com.teldanix.onair.utilsonair.SessionManager;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Clears the Facebook login state after each test, so a Facebook login in one test does not
     * carry into the next.
     */
    @After
    public void forgetFacebook() {
        LoginManager.getInstance().logOut();
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void enter(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Reads the message view of the most recently shown dialog, so callers must make sure the
     * alert is already up.
     */
    private static String alertMessage() {
        Dialog alert = ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(R.id.message)).getText().toString();
    }

    private static void addAccount(String email, String type) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, type));
    }

    private static HashMap<String, String> session() {
        return OnAirApp.getSessionApp().getUserDetails();
    }

    @Test
    public void theRightPairStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity login = loginScreen();
        enter(login, "bat", "onair123");
        follow(login, MainActivity.class);

        // The stored token must equal the one the test server issues for this pair, and the
        // session is marked as an internal login.
        assertEquals(serverToken("bat", "onair123"), session().get(SessionManager.KEY_USER_TOKEN));
        assertEquals("internal_login", session().get(SessionManager.KEY_LOGIN_SERVICE));
        // a new SessionManager, as after a restart, reads the same encrypted store
        SessionManager restarted = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(restarted.isLoggedIn());
        assertEquals("bat", restarted.getUserDetails().get(SessionManager.KEY_USER_NAME));
        String file = RuntimeEnvironment.getApplication()
                .getSharedPreferences(restarted.getPrefName(), 0).getAll().toString();
        // The raw preferences, printed as a map, must contain neither the user name nor the word
        // password, so neither keys nor values are stored readable.
        assertFalse(file.contains("bat") || file.contains("password"));
    }

    @Test
    public void aWrongPairShowsTheNotMatchAlert() {
        LoginActivity login = loginScreen();
        enter(login, "bat", "wrong");
        // A wrong pair is known only after the server answers, so the test waits for a dialog that
        // has its message view.
        waitFor("the alert", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals(login.getString(R.string.login_not_match), alertMessage());
        // After a failed login the token holds the string "false", the session's value for having
        // no token.
        assertEquals("false", session().get(SessionManager.KEY_USER_TOKEN));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldOrNoConnectionSendsNothing() {
        LoginActivity login = loginScreen();
        enter(login, "bat", "");
        // An empty password is caught before any request, so the alert is already showing without
        // a wait.
        assertEquals(login.getString(R.string.login_empty_field), alertMessage());

        // With the connection off, a complete pair gets only the no-internet toast, and no screen
        // is started.
        setOnline(false);
        enter(login, "bat", "onair123");
        assertEquals(login.getString(R.string.msg_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMePutsTheNameBackOnTheNextLoginScreen() {
        LoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.rememberCheck)).setChecked(true);
        enter(login, "bat", "onair123");
        follow(login, MainActivity.class);

        // A new login screen comes up with the remembered name already filled in.
        assertEquals("bat", ((EditText) loginScreen().findViewById(R.id.login_username)).getText().toString());
    }

    @Test
    public void facebookWithAnAccountLogsIn() {
        // With an account of type LoginManager.ACCOUNT_TYPE on the device, the Facebook button
        // completes the login.
        addAccount("saraa@onair.example", LoginManager.ACCOUNT_TYPE);
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_with_fb).performClick();
        follow(login, MainActivity.class);

        assertEquals("facebook_login", session().get(SessionManager.KEY_LOGIN_SERVICE));
        // The session takes its email from that device account.
        assertEquals("saraa@onair.example", session().get(SessionManager.KEY_EMAIL));
    }

    @Test
    public void facebookWithoutAnAccountClosesTheProgressDialog() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_with_fb).performClick();
        // The Facebook click first shows a progress dialog; with no account, that dialog must
        // close again and no screen opens.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor("the progress dialog to close", () -> !progress.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void googleWithAnAccountLogsIn() {
        addAccount("dorj@onair.example", "com.google");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_with_gplus).performClick();
        follow(login, MainActivity.class);

        assertEquals("google_login", session().get(SessionManager.KEY_LOGIN_SERVICE));
        assertEquals("dorj@onair.example", session().get(SessionManager.KEY_EMAIL));
    }

    @Test
    public void googleWithoutAnAccountShowsTheErrorAlert() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_with_gplus).performClick();
        // The progress dialog comes first, so the wait ends once another dialog has become the
        // latest.
        waitFor("the alert", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // Only the start of the alert's title is compared.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText()
                .toString().startsWith("Уучлаарай"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
