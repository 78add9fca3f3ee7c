/*
 * Opens the player screen with a video taken from the test server's list and checks when it gets a
 * stream and when it closes. The stream address is the item's stream URL followed by a token for
 * the content type and id. A paid login gets that address whether or not playback starts at once.
 * An unpaid login is told so and the screen closes. With no saved token, the screen closes before
 * any request. firstVideo must run before play, because play bundles the field that firstVideo
 * sets.
 */
package com.teldanix.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.mediaplayer.CustomPlayer;
import com.teldanix.onair.utilsonair.ToolforBundle;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.VideoView;

public class PlayerTest extends AppTest {

    private Content video;

    /** The first video of the server's list, as the lists read it. */
    private void firstVideo() throws Exception {
        // Reads the first entry of data.result.out_result and copies the four fields the player
        // needs.
        JSONObject row = ask("getVideos/0/1/1", null).getJSONObject("data").getJSONObject("result")
                .getJSONArray("out_result").getJSONObject(0);
        video = new Content();
        video.id = row.getString("id");
        video.title = row.getString("title");
        video.type = row.getString("type");
        video.streamUrl = row.getString("stream_url");
    }

    /** Opens the video in the player as the lists do. */
    private CustomPlayer play(boolean shouldStart) {
        // The intent carries the same three extras the lists send: the item as a bundle, whether
        // to start, and the content type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomPlayer.class)
                .putExtra("media", ToolforBundle.fromContent(video)).putExtra("shouldStart", shouldStart)
                .putExtra("content_type", "content");
        return Robolectric.buildActivity(CustomPlayer.class, intent).setup().get();
    }

    private static GiraffePlayer player(CustomPlayer screen) {
        // The player comes from the video view; it is null when no stream was set, as in the
        // unpaid case.
        return ((VideoView) screen.findViewById(R.id.video_view)).getPlayer();
    }

    @Test
    public void aPaidUserGetsTheStreamWithItsTokenStartedOnlyWhenAsked() throws Exception {
        usePrefix(paidPrefix());
        logIn();
        firstVideo();
        CustomPlayer started = play(true);
        CustomPlayer waiting = play(false);
        // Both screens get their stream asynchronously, so the test waits until each view has a
        // player.
        waitFor("both streams", () -> player(started) != null && player(waiting) != null);
        // The expected address is the stream URL with the token for type content and this video's
        // id appended directly.
        String stream = video.streamUrl + streamToken("content", video.id);
        assertEquals(stream, player(started).getVideoInfo().getUri().toString());
        assertEquals(video.title, player(started).getVideoInfo().getTitle());
        // Only the screen opened with shouldStart true plays; the other holds the same address
        // without playing.
        assertTrue(player(started).isPlaying());
        assertEquals(stream, player(waiting).getVideoInfo().getUri().toString());
        assertFalse(player(waiting).isPlaying());
        assertFalse(started.isFinishing() || waiting.isFinishing());
    }

    @Test
    public void anUnpaidUserIsToldAndThePlayerCloses() throws Exception {
        logIn();
        firstVideo();
        CustomPlayer screen = play(true);
        waitFor("the player to close", screen::isFinishing);
        assertEquals("Үзэх эрх байхгүй", ShadowToast.getTextOfLatestToast());
        // The screen closed without ever creating a player.
        assertNull(player(screen));
    }

    @Test
    public void withoutASavedTokenThePlayerClosesWithoutAskingTheServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, and nothing ever answers on it.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // The video is read before the prefix is pointed at the silent socket, and no login
            // happens, so no token is saved.
            firstVideo();
            usePrefix("http://127.0.0.1:" + silent.getLocalPort() + "/api.php/api/");
            CustomPlayer screen = play(true);
            // The screen is already finishing right after setup, with no wait.
            assertTrue(screen.isFinishing());
            assertEquals("Үзэх эрх байхгүй", ShadowToast.getTextOfLatestToast());
            // A connection from the app would queue on this socket; accept must instead time out
            // after one second to show that none came.
            silent.setSoTimeout(1000);
            try {
                silent.accept();
                throw new AssertionError("the player asked the server");
            } catch (SocketTimeoutException expected) {
            }
        }
    }
}
