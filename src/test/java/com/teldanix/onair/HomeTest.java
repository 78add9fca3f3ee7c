/*
 * Checks the home screen's four horizontal rows of tiles. The first test serves extra channels,
 * waits for every row to fill, and counts the tiles in each row. It then taps tiles to check that
 * a channel opens its detail screen and that the first tile of each other row opens the player
 * with that item. The second test feeds two items straight to each home adapter and reuses one
 * tile view for the other position, so a tile that kept its old binding would show.
 */
package com.teldanix.onair;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.adapters.HomeProgramAdapter;
import com.teldanix.onair.adapters.HomeTvAdapter;
import com.teldanix.onair.app.DetailTV;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.mediaplayer.CustomPlayer;
import com.teldanix.onair.utilsonair.ToolforBundle;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void theRowsFillFromTheServerAndEachTileOpensItsScreen() throws Exception {
        // twelve channels: the live TV row shows them all, movies and videos stop at ten
        StringBuilder more = new StringBuilder();
        // Nine entries, ids 21 to 29, are added to the channels the server already ships; the
        // counts below expect twelve channels in all.
        for (int i = 21; i < 30; i++) {
            // Each fragment ends with a comma because it goes in front of the shipped entries,
            // which follow it in the same array.
            more.append("{\"id\": \"" + i + "\", \"title\": \"Суваг " + i + "\", \"alias\": \"ch" + i
                    + "\", \"has_archive\": 0, \"views\": 1, \"description\": \"\", \"slots\": [[\"00:00\", \"Мэдээ\"]]},");
        }
        // The server's data text is rewritten before it is served, and the app's prefix is then
        // pointed at that server.
        usePrefix(startServerWith(data -> data.replace("\"channels\": [", "\"channels\": [" + more)));
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] rows = {R.id.featuredTv, R.id.featuredMovie, R.id.featuredVideo, R.id.featuredProgram};
        // The rows fill asynchronously, so the test waits until each of the four has a child
        // before it counts.
        waitFor("the four rows", () -> Arrays.stream(rows).allMatch(id -> row(main, id).getChildCount() > 0));
        // a spacer follows each tile
        assertEquals(2 * 12, row(main, R.id.featuredTv).getChildCount());
        // Movies and videos are capped at ten tiles; programs show four.
        assertEquals(2 * 10, row(main, R.id.featuredMovie).getChildCount());
        assertEquals(2 * 10, row(main, R.id.featuredVideo).getChildCount());
        assertEquals(2 * 4, row(main, R.id.featuredProgram).getChildCount());

        // Index 2 is the second tile, because index 1 is the spacer after the first tile.
        View tv = row(main, R.id.featuredTv).getChildAt(2);
        tv.performClick();
        DetailTV detail = follow(main, DetailTV.class);
        assertEquals(((TextView) tv.findViewById(R.id.title)).getText().toString(),
                ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        // These are the expected titles for the first tile of the movie, video and program rows,
        // in the order rows holds them from index 1.
        String[] first = {"Талын салхи", "Хотын өглөө", "Өглөөний мэнд"};
        for (int i = 1; i < rows.length; i++) {
            row(main, rows[i]).getChildAt(0).performClick();
            CustomPlayer player = follow(main, CustomPlayer.class);
            assertEquals(first[i - 1], ToolforBundle.toContent(player.getIntent().getBundleExtra("media")).title);
        }
    }

    @Test
    public void aRecycledTileShowsItsOwnItem() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Content> items = new ArrayList<>();
        for (int archive = 0; archive < 2; archive++) {
            Content c = new Content();
            c.title = c.programTitle = "Суваг " + archive;
            c.posterURL = c.wideSmallUrl = "";
            c.has_archive = archive;
            items.add(c);
        }
        HomeTvAdapter tv = new HomeTvAdapter(a, items);
        // A new tile for item 0, whose has_archive is 0, hides the archive label.
        View tile = tv.getView(0, null, null);
        assertEquals(View.INVISIBLE, tile.findViewById(R.id.text_has_archive).getVisibility());
        // The same tile, passed back as the recycled view for item 1, must show the label again,
        // so visibility is set each time a tile is bound.
        assertEquals(View.VISIBLE, tv.getView(1, tile, null).findViewById(R.id.text_has_archive).getVisibility());

        HomeProgramAdapter programs = new HomeProgramAdapter(a, items);
        tile = programs.getView(0, null, null);
        // The program adapter, too, must put item 1's title into a recycled tile.
        assertEquals("Суваг 1", ((TextView) programs.getView(1, tile, null).findViewById(R.id.program_title)).getText().toString());
    }

    private static ViewGroup row(MainActivity main, int id) {
        return (ViewGroup) main.findViewById(id);
    }
}
