/*
 * Drives DetailTV against the server's live list and daily schedules. The screen opens on today
 * with the on-air program highlighted and the channel playing live, walks between days within a
 * bounded range, plays a past program's recording with a "tv_rewind" permission, refuses past
 * programs on a channel without an archive, and closes with a toast for a user who has not paid.
 * Expected rows and tokens are fetched from the server directly with ask, and each expected URI is
 * the stream URL followed by the token, as CustomPlayer builds it. The paid tests use paidPrefix;
 * the last uses the default server.
 */
package com.teldanix.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.adapters.TvProgramAdapter;
import com.teldanix.onair.app.DetailTV;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.utilsonair.ToolforBundle;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.VideoView;

public class DetailTvTest extends AppTest {

    /**
     * Ordered from Sunday so that getDayOfWeek().getValue() % 7 indexes it: Monday (1) gives 1 and
     * Sunday (7) gives 0.
     */
    private static final int[] WEEKDAYS = {R.string.sunday, R.string.monday, R.string.tuesday,
            R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};

    /**
     * The pattern of the schedule's start_time and end_time strings.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Content channel;
    private DetailTV tv;
    /** The clock when the screen opened, in the same minute as the screen's own "today". */
    private long opened;
    /**
     * The date of opened in the system time zone, which the schedule's dates are compared against.
     */
    private LocalDate today;

    /** Opens the channel of the server's live list as MainActivity does for "tv", logged in. */
    private void open(String alias, String server) throws Exception {
        // The prefix is set before logIn because logIn asks this same server for the token it
        // saves.
        usePrefix(server);
        logIn();
        JSONArray rows = ask("getAllLiveTVs", null).getJSONObject("data").getJSONObject("result")
                .getJSONArray("out_result");
        // Keeps the last row whose alias matches and copies the fields the intent carries to the
        // screen.
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("alias").equals(alias)) {
                channel = new Content();
                channel.id = row.getString("id");
                channel.title = row.getString("title");
                channel.type = row.getString("type");
                channel.alias = alias;
                channel.has_archive = row.getInt("has_archive");
                channel.streamUrl = row.getString("stream_url");
                channel.programTitle = row.getString("program_title");
                channel.wideSmallUrl = row.getString("wide_small_url");
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailTV.class)
                .putExtra("media", ToolforBundle.fromContent(channel)).putExtra("shouldStart", true)
                .putExtra("content_type", "tv").putExtra("livestream", true);
        // Rebuilds the screen until opened and the end of setup fall in the same minute: opened at
        // 12:00:59.9 with setup ending at 12:01:00.1 is tried again.
        do {
            opened = System.currentTimeMillis();
            tv = Robolectric.buildActivity(DetailTV.class, intent).setup().get();
        } while (opened / 60000 != System.currentTimeMillis() / 60000);
        today = Instant.ofEpochMilli(opened).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private String text(int id) {
        return ((TextView) tv.findViewById(id)).getText().toString();
    }

    private ListView list() {
        return (ListView) tv.findViewById(R.id.tvProgramsList);
    }

    private TvProgramAdapter programs() {
        return (TvProgramAdapter) list().getAdapter();
    }

    private GiraffePlayer player() {
        return ((VideoView) tv.findViewById(R.id.customVideoView)).getPlayer();
    }

    /** Waits for that day's schedule and checks the day shown above it. */
    private void showsDay(LocalDate day) {
        waitFor("the schedule of " + day, () -> programs() != null
                && programs().getItem(0).start_time.startsWith(day.toString()));
        assertEquals(day.toString(), text(R.id.day_indicator));
        assertEquals(tv.getString(WEEKDAYS[day.getDayOfWeek().getValue() % 7]), text(R.id.dayOfWeek));
    }

    /** The rows whose time is highlighted. */
    private List<Integer> highlighted() {
        List<Integer> rows = new ArrayList<>();
        int selected = tv.getResources().getColor(R.color.tv_program_time_selected);
        for (int i = 0; i < programs().getCount(); i++) {
            // Each row is built fresh through getView, so rows scrolled off screen are checked
            // too; a background that is not a ColorDrawable throws here.
            TextView time = (TextView) programs().getView(i, null, list()).findViewById(R.id.program_time);
            if (((ColorDrawable) time.getBackground()).getColor() == selected) {
                rows.add(i);
            }
        }
        return rows;
    }

    private void tap(int pos) {
        // The row id passed is the position itself.
        list().performItemClick(programs().getView(pos, null, list()), pos, pos);
    }

    private GiraffePlayer playsNext(GiraffePlayer before) {
        // A different player instance marks a new stream; with null, any first player passes.
        waitFor("a new stream", () -> player() != before && player() != null);
        assertTrue(player().isPlaying());
        return player();
    }

    @Test
    public void todayOpensOnTheProgramOnAirWhileTheChannelPlaysLive() throws Exception {
        open("tenger", paidPrefix());
        showsDay(today);
        JSONArray day = ask("getTVPrograms/tenger/" + today, null).getJSONObject("data")
                .getJSONObject("result").getJSONArray("out_result");
        assertEquals(day.length(), programs().getCount());
        int onAir = -1;
        for (int i = 0; i < day.length(); i++) {
            JSONObject p = day.getJSONObject(i);
            assertEquals(p.getString("id"), programs().getItem(i).id);
            assertEquals(p.getString("program_title"), programs().getItem(i).programTitle);
            // On air means start <= opened < end, so a program ending exactly at opened is not
            // counted.
            if (sdf.parse(p.getString("start_time")).getTime() <= opened
                    && opened < sdf.parse(p.getString("end_time")).getTime()) {
                onAir = i;
            }
        }
        // Exactly one row, the on-air one, is highlighted.
        assertEquals(List.of(onAir), highlighted());

        playsNext(null);
        assertEquals(channel.streamUrl + streamToken("tv", channel.id), player().getVideoInfo().getUri().toString());
    }

    @Test
    public void previousAndNextWalkFromSixDaysBackToTheComingSunday() throws Exception {
        open("khokhnuur", paidPrefix());
        showsDay(today);
        // Seven presses, but the screen stops six days back: the seventh press (back = 7) still
        // shows today minus 6.
        for (int back = 1; back <= 7; back++) {
            tv.findViewById(R.id.prev_day).performClick();
            showsDay(today.minusDays(Math.min(back, 6)));
            assertEquals(List.of(), highlighted());
        }
        // Days left until Sunday: 6 from a Monday, 0 on a Sunday.
        int toSunday = 7 - today.getDayOfWeek().getValue();
        // Starts at -5 because the screen now sits six days back; one press past Sunday checks
        // that it stays there. From a Wednesday, ahead runs -5..5 and the last press still shows
        // today plus 4.
        for (int ahead = -5; ahead <= toSunday + 1; ahead++) {
            tv.findViewById(R.id.next_day).performClick();
            LocalDate day = today.plusDays(Math.min(ahead, toSunday));
            showsDay(day);
            // Only today's schedule highlights a row.
            assertEquals(day.equals(today) ? 1 : 0, highlighted().size());
        }
    }

    @Test
    public void pastProgramsPlayTheirRecordingAndTheProgramOnAirTheLiveChannel() throws Exception {
        open("tenger", paidPrefix());
        showsDay(today);
        GiraffePlayer live = playsNext(null);

        tv.findViewById(R.id.prev_day).performClick();
        showsDay(today.minusDays(1));
        // The row is read before the tap so its id and stream URL can be compared afterwards.
        Content past = programs().getItem(3);
        tap(3);
        GiraffePlayer recording = playsNext(live);
        // A past program plays its own stream URL with a token asked for as "tv_rewind" on the
        // program's id.
        assertEquals(past.streamUrl + streamToken("tv_rewind", past.id), recording.getVideoInfo().getUri().toString());

        tv.findViewById(R.id.next_day).performClick();
        showsDay(today);
        // Tapping today's on-air row goes back to the live stream, with a "tv" token on the
        // channel id.
        tap(highlighted().get(0));
        playsNext(recording);
        assertEquals(channel.streamUrl + streamToken("tv", channel.id), player().getVideoInfo().getUri().toString());
    }

    @Test
    public void aChannelWithoutArchivePlaysLiveButRefusesPastPrograms() throws Exception {
        open("shuvuu", paidPrefix());
        showsDay(today);
        GiraffePlayer live = playsNext(null);

        tv.findViewById(R.id.prev_day).performClick();
        showsDay(today.minusDays(1));
        tap(0);
        // The toast is the channel title, a space, then the no-archive string, and the live player
        // keeps playing.
        assertEquals(channel.title + " " + tv.getString(R.string.tv_has_no_archive), ShadowToast.getTextOfLatestToast());
        assertSame(live, player());
        assertTrue(live.isPlaying());
    }

    @Test
    public void anUnpaidUserIsToldAndTheScreenCloses() throws Exception {
        // The default server leaves the shipped user unpaid, since only paidPrefix changes
        // payment_status from 0 to 1, so the permission is refused.
        open("tenger", prefix());
        waitFor("the screen to close", tv::isFinishing);
        assertEquals("Үзэх эрх байхгүй", ShadowToast.getTextOfLatestToast());
        // No player exists, because no stream was ever set.
        assertNull(player());
    }
}
