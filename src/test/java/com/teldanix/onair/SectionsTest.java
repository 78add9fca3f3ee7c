/*
 * Opens each section of the main screen by index and checks its list. It covers rows filling from
 * the test server, paging when the last row is drawn, the genre filter, taps that open a detail
 * screen or the player, and the no-internet toast for an offline tap. open logs in, builds the
 * main screen into the main field and shows one section. rows then waits for that screen's list or
 * grid to hold exactly a given count, and tap, item and played read back what a row holds or what
 * the player received. Indices used: 0 productions, 2 channels, 3 movies, 4 videos, 6 programs, 9
 * serials.
 */
package com.teldanix.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.adapters.VideosAdapter;
import com.teldanix.onair.app.DetailMovie;
import com.teldanix.onair.app.DetailProgram;
import com.teldanix.onair.app.DetailTV;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.fragments.HomeFragment;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.items.Production;
import com.teldanix.onair.mediaplayer.CustomPlayer;
import com.teldanix.onair.utilsonair.ToolforBundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SectionsTest extends AppTest {

    private MainActivity main;

    /** Shows a section of the main screen as its menu entry does; waits for its first rows. */
    private AdapterView<?> open(int section, int rows) throws Exception {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.replaceFragment(section);
        // Runs the fragment transaction at once, so the section's views exist when rows looks for
        // them.
        main.getFragmentManager().executePendingTransactions();
        return rows(main, rows);
    }

    private static AdapterView<?> rows(Activity a, int count) {
        // A one-element array lets the lambda hand the found view back out.
        final AdapterView<?>[] list = new AdapterView<?>[1];
        waitFor(count + " rows", () -> {
            list[0] = (AdapterView<?>) a.findViewById(R.id.listVideos);
            // Falls back to the productions grid when the screen has no videos list.
            list[0] = list[0] != null ? list[0] : (AdapterView<?>) a.findViewById(R.id.gridview_production);
            // The count must match exactly, so a caller can first wait for one page, say 20, and
            // later for the total after paging, say 24.
            return list[0].getAdapter() != null && list[0].getAdapter().getCount() == count;
        });
        return list[0];
    }

    private static void tap(AdapterView<?> list, int position) {
        // The row view comes from the adapter itself, and the position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Content item(AdapterView<?> list, int position) {
        return (Content) list.getAdapter().getItem(position);
    }

    private static String played(CustomPlayer player) {
        return ToolforBundle.toContent(player.getIntent().getBundleExtra("media")).title;
    }

    /** Offline, the tap only shows the toast; nothing opens. */
    private static void offline(Activity a, Runnable tap) {
        // The toast count must rise by exactly one, and the connection is switched back on for the
        // rest of the test.
        setOnline(false);
        int toasts = ShadowToast.shownToastCount();
        tap.run();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.msg_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        setOnline(true);
    }

    @Test
    public void aChannelOpensItsDetail() throws Exception {
        AdapterView<?> list = open(2, 3);
        // The same tap on the second channel opens nothing offline and opens its detail once
        // online.
        offline(main, () -> tap(list, 1));
        tap(list, 1);
        DetailTV detail = follow(main, DetailTV.class);
        assertEquals("Хөх нуур ТВ", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aMovieOpensItsDetailWhoseWatchPlaysAndWhoseListAndLikeAreUnavailable() throws Exception {
        AdapterView<?> list = open(3, 20);
        offline(main, () -> tap(list, 0));
        tap(list, 0);
        DetailMovie detail = follow(main, DetailMovie.class);
        assertEquals("Талын салхи", ((TextView) detail.findViewById(R.id.movie_title)).getText().toString());

        // The watchlist and like buttons both show the same unavailable alert, which its submit
        // button closes.
        for (int id : new int[] {R.id.movie_watchlist, R.id.movie_like}) {
            detail.findViewById(id).performClick();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertEquals("This service unavailable now. \nSoon will be..",
                    ((TextView) alert.findViewById(R.id.message)).getText().toString());
            alert.findViewById(R.id.submit).performClick();
            assertFalse(alert.isShowing());
        }
        offline(detail, () -> detail.findViewById(R.id.movie_watch).performClick());
        // Watch plays the movie itself, with the content type content.
        detail.findViewById(R.id.movie_watch).performClick();
        CustomPlayer player = follow(detail, CustomPlayer.class);
        assertEquals("Талын салхи", played(player));
        assertEquals("content", player.getIntent().getStringExtra("content_type"));
    }

    @Test
    public void theLastRowShownAppendsTheNextPage() throws Exception {
        AdapterView<?> list = open(3, 20);
        // Drawing row 19, the last of the first 20, loads the next page. The count grows to 24 and
        // the new rows come after the old ones: 101 stays at 0, and 121 and 124 land at 20 and 23.
        list.getAdapter().getView(19, null, list);
        rows(main, 24);
        assertEquals("101", item(list, 0).id);
        assertEquals("121", item(list, 20).id);
        assertEquals("124", item(list, 23).id);
    }

    /** A server whose lists are fifteen times the shipped ones (copies under new ids and names). */
    private static String longLists() throws Exception {
        return startServerWith(text -> {
            try {
                JSONObject data = new JSONObject(text);
                JSONObject items = data.getJSONObject("items");
                for (JSONArray list : new JSONArray[] {items.getJSONArray("movie"), items.getJSONArray("video"),
                        data.getJSONArray("playlists"), data.getJSONArray("productions")}) {
                    // n is read once before copying, so entries appended in this loop are not
                    // copied again; copies 1 to 14 make each list fifteen times its shipped
                    // length.
                    for (int copy = 1, n = list.length(); copy < 15; copy++) {
                        for (int i = 0; i < n; i++) {
                            // Each copy is parsed from the original's text, so changing the copy
                            // leaves the original as it was.
                            JSONObject entry = new JSONObject(list.getJSONObject(i).toString());
                            Object id = entry.get("id");
                            // String ids get a suffix and numeric ids an offset: "a" in copy 2
                            // becomes "a-2", and 7 in copy 3 becomes 307.
                            entry.put("id", id instanceof String ? id + "-" + copy : entry.getInt("id") + 100 * copy);
                            // The name, or the title when there is no name, gets the copy number
                            // appended: copy 3 of "X" becomes "X3".
                            entry.put(entry.has("name") ? "name" : "title", entry.optString("name", entry.optString("title")) + copy);
                            list.put(entry);
                        }
                    }
                }
                return data.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void eachListAsksForItsNextPageOnceAndAddsItInOrder() throws Exception {
        usePrefix(longLists());
        // productions, movies, videos, programs, serials
        for (int section : new int[] {0, 3, 4, 6, 9}) {
            // Each round calls open again, which logs in and builds a new main screen.
            AdapterView<?> list = open(section, 20);
            // the last row is drawn again before its page has come
            list.getAdapter().getView(19, null, list);
            list.getAdapter().getView(19, null, list);
            rows(main, 40);
            long until = System.currentTimeMillis() + 300;
            // The wait serves as a pause: its condition turns true once 300 ms have passed, giving
            // a stray extra request time to land.
            waitFor("a while", () -> System.currentTimeMillis() > until);
            // Still 40 after the pause means the second draw of row 19 fetched no further page.
            assertEquals(40, list.getAdapter().getCount());
            HashSet<String> shown = new HashSet<>();
            for (int i = 0; i < 40; i++) {
                Object row = list.getAdapter().getItem(i);
                // Productions are keyed by name and other rows by id, so forty distinct keys means
                // no row repeats.
                shown.add(row instanceof Production ? ((Production) row).name : ((Content) row).id);
            }
            assertEquals(40, shown.size());
        }
    }

    @Test
    public void theGenreDialogListsAllAndTheServersGenresAndReloadsForThePickedOne() throws Exception {
        AdapterView<?> list = open(3, 20);
        main.findViewById(R.id.filter).performClick();
        waitFor("the genre dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView genres = (ListView) dialog.findViewById(R.id.list_genres);
        Adapter adapter = genres.getAdapter();
        // The server's four genres plus one entry placed ahead of them.
        assertEquals(4 + 1, adapter.getCount());
        String[] names = {"Бүгд", "Драм", "Адал явдал", "Түүхэн", "Гэр бүл"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) adapter.getView(i, null, genres).findViewById(R.id.textview1)).getText());
        }

        // Picking position 3 closes the dialog and reloads the list with that genre only: six
        // movies, each with the genre at names[3].
        genres.performItemClick(adapter.getView(3, null, genres), 3, 3);
        assertFalse(dialog.isShowing());
        rows(main, 6);
        for (int i = 0; i < 6; i++) {
            assertEquals("Түүхэн", item(list, i).genre);
        }
    }

    @Test
    public void aVideoPlaysAtOnce() throws Exception {
        AdapterView<?> list = open(4, 14);
        offline(main, () -> tap(list, 0));
        tap(list, 0);
        CustomPlayer player = follow(main, CustomPlayer.class);
        assertEquals("Хотын өглөө", played(player));
        // A video tap goes straight to the player, with shouldStart true.
        assertTrue(player.getIntent().getBooleanExtra("shouldStart", false));
    }

    @Test
    public void aProgramListsItsEpisodesThatPlay() throws Exception {
        AdapterView<?> list = open(6, 4);
        offline(main, () -> tap(list, 0));
        tap(list, 0);
        DetailProgram detail = follow(main, DetailProgram.class);
        // The episodes load into the detail screen's own list, which the same rows helper finds.
        AdapterView<?> episodes = rows(detail, 5);
        assertEquals("Өглөөний мэнд - 1-р анги", item(episodes, 0).title);

        offline(detail, () -> tap(episodes, 4));
        tap(episodes, 4);
        // The episode at position 4, the fifth, is the one that plays.
        assertEquals("Өглөөний мэнд - 5-р анги", played(follow(detail, CustomPlayer.class)));
    }

    @Test
    public void aProgramScreenWithoutItsExtrasCloses() {
        // Both a bare intent and one with an empty extras bundle make the screen finish during
        // setup.
        for (Intent intent : new Intent[] {new Intent(), new Intent().putExtras(new Bundle())}) {
            assertTrue(Robolectric.buildActivity(DetailProgram.class, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void anActivityListOfTypeTwoDrawsItsLastRowWithoutPaging() {
        Content only = new Content();
        only.title = "Ганц";
        only.posterURL = "";
        ArrayList<Content> rows = new ArrayList<>();
        rows.add(only);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With 2 as the last argument, drawing position 0, the last of a single row, must still
        // fill the row; only its title is checked.
        View row = new VideosAdapter(a, rows, 40, 2).getView(0, null, null);
        assertEquals("Ганц", ((TextView) row.findViewById(R.id.movie_title)).getText().toString());
    }

    @Test
    public void aSerialListsItsEpisodesPageByPage() throws Exception {
        AdapterView<?> list = open(9, 3);
        offline(main, () -> tap(list, 0));
        tap(list, 0);
        DetailProgram detail = follow(main, DetailProgram.class);
        AdapterView<?> episodes = rows(detail, 20);
        // Serial episodes page as well: drawing position 19 takes the count from 20 to 23, with
        // episodes numbered in order from 1 to 23.
        episodes.getAdapter().getView(19, null, episodes);
        rows(detail, 23);
        assertEquals("Гэр бүлийн нууц - 1-р анги", item(episodes, 0).title);
        assertEquals("Гэр бүлийн нууц - 23-р анги", item(episodes, 22).title);
    }

    @Test
    public void productionsShowTheirCountsAndATapGoesHome() throws Exception {
        AdapterView<?> grid = open(0, 3);
        // Each triple holds a production's name, its playlist count and its video count, as shown
        // on its tile.
        String[][] shown = {{"Хөх Тэнгэр Продакшн", "1", "5"}, {"Алтан Гадас Студи", "2", "5"}, {"Саран Медиа", "1", "4"}};
        for (int i = 0; i < shown.length; i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.production_name)).getText().toString());
            assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.production_playlist)).getText().toString());
            assertEquals(shown[i][2], ((TextView) row.findViewById(R.id.production_video)).getText().toString());
        }
        tap(grid, 1);
        // The tap swaps the main container to the home fragment; pending transactions run first,
        // so the lookup sees the new fragment.
        main.getFragmentManager().executePendingTransactions();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        // The tracker's latest line names the screen that was shown.
        assertEquals("screen: Нүүр", hits.get(hits.size() - 1).msg);
    }
}
