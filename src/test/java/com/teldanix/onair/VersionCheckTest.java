/*
 * Checks the version check the main screen runs after login against a local server. When the
 * server's data names 1.7.0 in place of 1.6.2, a CustomDialog must appear whose button opens the
 * update link and whose Back key closes the app. When the data is unchanged, no dialog appears. An
 * HTTP error shows an error alert but keeps the screen open, while an answer without the update
 * field shows an alert and also closes the screen.
 */
package com.teldanix.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.ui.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class VersionCheckTest extends AppTest {

    /**
     * Prefix of the server started with the edited data. It is started once and then shared by
     * every test that calls mainOutdated, since the static field outlives each test.
     */
    private static String newer;

    /** The main screen against a server whose newest version is 1.7.0. */
    private static MainActivity mainOutdated() throws Exception {
        // The lock keeps two callers from each starting a server while newer is still null.
        synchronized (VersionCheckTest.class) {
            if (newer == null) {
                // The edit matches the exact text and spacing of the version entry; if that text
                // differs, 1.6.2 stays in the data and no dialog would appear.
                newer = startServerWith(data -> data.replace("\"versionName\": \"1.6.2\"", "\"versionName\": \"1.7.0\""));
            }
        }
        usePrefix(newer);
        logIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static CustomDialog updateDialog() {
        // The check answers asynchronously, so the dialog is polled for rather than read right
        // after setup.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (CustomDialog) dialog;
    }

    @Test
    public void anOlderVersionShowsTheUpdateDialogWhoseButtonOpensTheUpdateLink() throws Exception {
        MainActivity main = mainOutdated();
        CustomDialog dialog = updateDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString().endsWith("1.6.2"));
        View web = dialog.findViewById(R.id.dialog_web);
        assertEquals(View.VISIBLE, web.getVisibility());

        web.performClick();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(main.getString(R.string.url_update_version), update.getDataString());
        // Following the update link must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnTheUpdateDialogClosesTheApp() throws Exception {
        MainActivity main = mainOutdated();
        CustomDialog dialog = updateDialog();
        // Only a key-down is dispatched, and that alone must both finish the activity and close
        // the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theNewestVersionShowsNoDialog() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no dialog expected, the test waits for the logged "update: 0" line instead, so the
        // null check runs only after the answer has been handled.
        waitFor("the server's answer", () -> ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(l -> l.msg.equals("update: 0")));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aFailedCheckShowsTheErrorAndOnlyAnUnreadableAnswerClosesTheApp() throws Exception {
        logIn();
        String server = prefix();
        // no such path: an HTTP error
        usePrefix(server + "nowhere/");
        MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog error = shownError("сүлжээний алдаа");
        assertFalse(failed.isFinishing());
        // Dismissing the alert makes the next waitFor hold until the new alert is showing, rather
        // than matching this one.
        error.dismiss();

        // an answer of another request, with no update flag
        usePrefix(server + "mobileLogin?to=");
        MainActivity unreadable = Robolectric.buildActivity(MainActivity.class).setup().get();
        shownError("холболтын явцад алдаа");
        // Only here, where the answer could not be read, is the screen finishing.
        assertTrue(unreadable.isFinishing());
    }

    private static AlertDialog shownError(String text) {
        waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // contains rather than equals, so the fragment may sit anywhere in the message.
        assertTrue(shadowOf(error).getMessage().toString().contains(text));
        return error;
    }
}
