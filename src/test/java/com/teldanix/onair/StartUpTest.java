/*
 * Drives the launch screen through each start-up case and checks which screen it hands over to.
 * With no saved session it goes to login; with a token the server accepts it goes to the main
 * screen; with a token the server refuses it goes back to login. When offline it must show a toast
 * and a retry button that starts nothing until the network returns, then move on to login and
 * finish itself.
 */
package com.teldanix.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.app.LoginActivity;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.app.OnAirApp;
import com.teldanix.onair.app.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartUpTest extends AppTest {

    @Test
    public void withoutSavedSessionTheLauncherOpensLogin() {
        // setup() takes the activity through create, start and resume, so the launcher has already
        // made its decision when follow looks for the next screen.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        LoginActivity login = follow(start, LoginActivity.class);

        String shown = ((Button) login.findViewById(R.id.login_btn)).getText().toString();
        System.out.println("Reached " + login.getClass().getSimpleName() + ": "
                + ((TextView) login.findViewById(R.id.login_username)).getHint() + " / "
                + ((TextView) login.findViewById(R.id.login_password)).getHint() + " / " + shown);
        assertEquals("Нэвтрэх", shown);
    }

    @Test
    public void aTokenTheServerConfirmsOpensMain() throws Exception {
        logIn();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        follow(start, MainActivity.class);
    }

    @Test
    public void aTokenTheServerRefusesOpensLogin() {
        // The token "1.forged" is saved as if it came from a login, but the server refuses it, so
        // start-up has to fall back to login.
        OnAirApp.getSessionApp().createLoginSession("1", "bat", "bat@onair.example", "internal_login", "1.forged");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        follow(start, LoginActivity.class);
    }

    @Test
    public void offlineShowsTheToastAndTheRetryButtonChecksAgain() {
        setOnline(false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Button retry = (Button) start.findViewById(R.id.try_again);
        assertEquals(start.getString(R.string.msg_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Offline, no activity is started and the launcher stays on screen.
        assertNull(shadowOf(start).getNextStartedActivity());

        retry.performClick();
        // A retry while still offline starts nothing either; only after setOnline(true) does a
        // click lead on to login.
        assertNull(shadowOf(start).getNextStartedActivity());

        setOnline(true);
        retry.performClick();
        follow(start, LoginActivity.class);
        assertTrue(start.isFinishing());
    }
}
