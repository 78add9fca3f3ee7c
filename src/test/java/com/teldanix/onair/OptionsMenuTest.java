/*
 * Checks the tool bar's options menu on the main screen, the about screen it opens, and the
 * back-press rule. Each login service gets its own title on the user item. Closing the app needs a
 * second back press within a short window. The menu helper waits until the tool bar's menu holds
 * its four items before it hands the menu out.
 */
package com.teldanix.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.app.OnAirApp;
import com.teldanix.onair.ui.AboutAppActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OptionsMenuTest extends AppTest {

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The options menu as the tool bar holds it once built. */
    private static Menu menu(MainActivity main) {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        waitFor("the options menu", () -> menu.size() == 4);
        return menu;
    }

    @Test
    public void theNameItemShowsTheUserAndHowTheyLoggedIn() throws Exception {
        // Each pair is a login service and the title expected for the second menu item: the bare
        // name for an internal login, and " (fb)" or " (g+)" added for the social ones.
        String[][] cases = {{"internal_login", "bat"}, {"facebook_login", "bat (fb)"}, {"google_login", "bat (g+)"}};
        for (String[] c : cases) {
            // Each round creates a new session and builds a new main screen, so the title is read
            // afresh for each service.
            OnAirApp.getSessionApp().createLoginSession("1", "bat", "bat@onair.example", c[0],
                    serverToken("bat", "onair123"));
            assertEquals(c[1], menu(main()).getItem(1).getTitle().toString());
        }
    }

    @Test
    public void aboutShowsTheTextAndItsButtonCloses() throws Exception {
        logIn();
        MainActivity main = main();
        // The about item is handled, and the screen it opens loads the about text into its web
        // view as data.
        assertTrue(menu(main).performIdentifierAction(R.id.about_app, 0));
        AboutAppActivity about = follow(main, AboutAppActivity.class);
        assertEquals(about.getString(R.string.about_app_text),
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadData().data);

        about.findViewById(R.id.close_button).performClick();
        assertTrue(about.isFinishing());
        // Closing the about screen leaves the main screen running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        logIn();
        MainActivity main = main();
        // The first press only shows the hint toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.btn_back_twice), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // After two seconds the window has passed, so the next press counts as a first press
        // again: a second toast, and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // A press right away, inside the window, finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
