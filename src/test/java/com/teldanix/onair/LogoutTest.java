package com.teldanix.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.app.LoginActivity;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.app.OnAirApp;
import com.teldanix.onair.app.StartActivity;
import com.teldanix.onair.utilsonair.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogoutTest extends AppTest {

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
        assertEquals("false", session.getUserDetails().get(SessionManager.KEY_USER_TOKEN));
        assertEquals("bat", session.getUserDetails().get(SessionManager.KEY_USER_NAME));
        follow(Robolectric.buildActivity(StartActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void aSocialLogOutForgetsTheNameToo() throws Exception {
        OnAirApp.getSessionApp().createLoginSession("7", "Saraa", "saraa@onair.example", "facebook_login",
                serverToken("bat", "onair123"));
        logOutFromMain();

        assertEquals("false", OnAirApp.getSessionApp().getUserDetails().get(SessionManager.KEY_USER_NAME));
    }
}
