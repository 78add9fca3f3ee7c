/*
 * Checks MainActivity's bottom menu and the MenuOrderingActivity it opens. The saved menu order is
 * a string of menu ids, one digit per entry: "123" puts ids 1, 2 and 3 in the first three slots,
 * and the tests below show id 1 as "Нүүр", 3 as "Кино" and 4 as "Видео". A tap shows that
 * section's fragment and logs a screen hit under the "Tracker" log tag, while offline it only
 * shows a toast. A drop swaps two entries and saves the order at once, and a tap on an ordering
 * entry returns its menu id as the activity result.
 */
package com.teldanix.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.app.MenuOrderingActivity;
import com.teldanix.onair.app.OnAirApp;
import com.teldanix.onair.fragments.HomeFragment;
import com.teldanix.onair.fragments.MovieFragment;
import com.teldanix.onair.fragments.SportFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BottomMenuTest extends AppTest {

    /**
     * The order goes into the session before the activity is built, because MainActivity reads it
     * while it is being set up.
     */
    private MainActivity main(String order) throws Exception {
        logIn();
        OnAirApp.getSessionApp().setMenuOrder(order);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String label(Activity a, int slot) {
        // The slot's first child is the entry; its second child is the title, which is where
        // CustomMenuItem puts the text below the icon.
        return ((TextView) ((ViewGroup) ((ViewGroup) a.findViewById(slot)).getChildAt(0)).getChildAt(1))
                .getText().toString();
    }

    private static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String lastHit() {
        // Throws when nothing has been logged under the tag yet, since the last index is then -1.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        return hits.get(hits.size() - 1).msg;
    }

    /** Drags the entry of one slot onto another through the app's long-click and drag listeners. */
    private static void drag(Activity a, int from, int to) {
        View item = ((ViewGroup) a.findViewById(from)).getChildAt(0);
        // The long click and the drag only work once the entry is attached to a window, which
        // happens after the looper has run the first frame.
        waitFor("the first frame", item::isAttachedToWindow);
        assertTrue(item.performLongClick());
        // The target sees the drag start and then the drop, and the dragged view goes in as the
        // event's local state.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP}) {
            a.findViewById(to).dispatchDragEvent(
                    DragEvent.obtain(action, 0, 0, 0, 0, 0, item, null, null, null, null, false));
        }
    }

    @Test
    public void theSlotsFollowTheSavedOrderAndATapShowsThatSection() throws Exception {
        MainActivity main = main("274");
        // The home hit is logged on opening even though id 1 is not among the slots of "274".
        assertEquals("screen: Нүүр", lastHit());
        assertEquals("ТВ", label(main, R.id.menu1));
        assertEquals("Спорт", label(main, R.id.menu2));
        assertEquals("Видео", label(main, R.id.menu3));
        // Three digits fill the first three slots, and the fourth slot holds "Бусад".
        assertEquals("Бусад", label(main, R.id.menu4));

        main.findViewById(R.id.menu2).performClick();
        waitFor("the sport section", () -> shown(main) instanceof SportFragment);
        assertEquals("screen: Спорт", lastHit());
    }

    @Test
    public void offlineATapShowsTheToastAndKeepsTheSection() throws Exception {
        MainActivity main = main("123");
        waitFor("home", () -> shown(main) instanceof HomeFragment);
        // The count is taken before going offline so the test can show that the tap adds no hit.
        int hits = ShadowLog.getLogsForTag("Tracker").size();
        setOnline(false);
        main.findViewById(R.id.menu3).performClick();
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.msg_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(hits, ShadowLog.getLogsForTag("Tracker").size());
    }

    @Test
    public void aDropSwapsTheEntriesSavesAtOnceAndTheMainMenuIsRebuilt() throws Exception {
        MainActivity main = main("123");
        main.findViewById(R.id.menu4).performClick();
        MenuOrderingActivity ordering = follow(main, MenuOrderingActivity.class);
        assertEquals("Видео", label(ordering, R.id.fav_fourth));

        // A drop onto its own slot keeps the entry visible and leaves the saved order as it was.
        drag(ordering, R.id.fav_first, R.id.fav_first);
        assertEquals(View.VISIBLE, ((ViewGroup) ordering.findViewById(R.id.fav_first)).getChildAt(0).getVisibility());
        assertEquals("123", OnAirApp.getSessionApp().getMenuOrder());

        // Fourth onto first swaps them, so "123" becomes "423" and is saved before the screen
        // closes.
        drag(ordering, R.id.fav_fourth, R.id.fav_first);
        assertEquals("Видео", label(ordering, R.id.fav_first));
        assertEquals("Нүүр", label(ordering, R.id.fav_fourth));
        assertEquals("423", OnAirApp.getSessionApp().getMenuOrder());

        // back: no result, yet the main menu shows the saved order
        shadowOf(main).receiveResult(ordering.getIntent(), Activity.RESULT_CANCELED, null);
        // The main menu is rebuilt even on RESULT_CANCELED with no data.
        assertEquals("Видео", label(main, R.id.menu1));
        assertEquals("ТВ", label(main, R.id.menu2));
        main.findViewById(R.id.menu1).performClick();
        waitFor("the video section", () -> "screen: Видео".equals(lastHit()));
    }

    @Test
    public void aTapOnAnOrderingEntryShowsThatSection() throws Exception {
        MainActivity main = main("123");
        main.findViewById(R.id.menu4).performClick();
        MenuOrderingActivity ordering = follow(main, MenuOrderingActivity.class);

        ((ViewGroup) ordering.findViewById(R.id.fav_third)).getChildAt(0).performClick();
        assertTrue(ordering.isFinishing());
        Intent result = shadowOf(ordering).getResultIntent();
        // The third entry of "123" is menu id 3, which MainActivity shows as the movie section.
        assertEquals(3, result.getIntExtra("menu_id", -1));

        shadowOf(main).receiveResult(ordering.getIntent(), shadowOf(ordering).getResultCode(), result);
        waitFor("the movie section", () -> shown(main) instanceof MovieFragment);
        assertEquals("screen: Кино", lastHit());
    }

    @Test
    public void anOrderOfFewerThanThreeEntriesFillsTheSixOtherSlotsInOrder() {
        // Built straight from a "menu_order" extra, with no log-in and no MainActivity.
        MenuOrderingActivity ordering = Robolectric.buildActivity(MenuOrderingActivity.class,
                new Intent().putExtra("menu_order", "12")).setup().get();
        assertEquals("Нүүр", label(ordering, R.id.fav_first));
        assertEquals("ТВ", label(ordering, R.id.fav_second));
        // With only two ids saved, the fourth slot shows id 3.
        assertEquals("Кино", label(ordering, R.id.fav_fourth));
        assertEquals("Инээдэм", label(ordering, R.id.fav_nineth));
    }
}
