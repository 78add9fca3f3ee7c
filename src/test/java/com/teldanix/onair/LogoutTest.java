/*
 * Logs out through the main screen's menu and checks what the session keeps for each login
 * service. Every test ends in logOutFromMain, which needs the login screen to open and the main
 * screen to finish. The tests differ in how the session was created and in what they expect to be
 * kept or cleared.
 */
package com.teldanix.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.app.LoginActivity;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.app.OnAirApp;
import com.teldanix.onair.app.StartActivity;
import com.teldanix.onair.utilsonair.SessionManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LogoutTest extends AppTest {

    /**
     * Clicks the logout menu item and expects the login screen to be started next. The main screen
     * must be finishing, so back cannot return to it.
     */
    private static MainActivity logOutFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.user_logout);
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        return main;
    }

    @Test
    public void logOutClearsTheTokenAndTheNextStartGoesToLogin() throws Exception {
        logIn();
        logOutFromMain();

        SessionManager session = OnAirApp.getSessionApp();
        assertFalse(session.isLoggedIn());
        assertEquals("false", session.getUserDetails().get(SessionManager.KEY_USER_TOKEN));
        // An internal logout keeps the user name and drops only the token.
        assertEquals("bat", session.getUserDetails().get(SessionManager.KEY_USER_NAME));
        // A fresh start screen that finds no token sends the user to the login screen.
        follow(Robolectric.buildActivity(StartActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void aSocialLogOutForgetsTheNameToo() throws Exception {
        // The session is created directly as a Facebook login, without going through the login
        // screen.
        OnAirApp.getSessionApp().createLoginSession("7", "Saraa", "saraa@onair.example", "facebook_login",
                serverToken("bat", "onair123"));
        logOutFromMain();

        // After a social logout the name is also reset to the "false" value.
        assertEquals("false", OnAirApp.getSessionApp().getUserDetails().get(SessionManager.KEY_USER_NAME));
    }

    @Test
    public void aGoogleLogOutClearsTheGoogleAccount() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("dorj@onair.example", "com.google"));
        OnAirApp.getSessionApp().createLoginSession("9", "dorj", "dorj@onair.example", "google_login",
                serverToken("bat", "onair123"));
        logOutFromMain();

        // The Google logout shows up as exactly one line logged under the Plus tag, naming the
        // account that was on the device.
        List<ShadowLog.LogItem> cleared = ShadowLog.getLogsForTag("Plus");
        assertEquals(1, cleared.size());
        assertEquals("default account cleared: dorj@onair.example", cleared.get(0).msg);
    }
}
