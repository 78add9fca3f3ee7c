/*
 * Checks that ToolforBundle carries a Content through a Bundle and back, and that it builds a Cast
 * MediaInfo from such a bundle. The round-trip test fills every public field by reflection and
 * compares each field the bundle is meant to carry. The other tests check the default stream
 * address given for a missing or empty URL, and the live or buffered choice and texts of the cast
 * item.
 */
package com.teldanix.onair;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.utilsonair.ToolforBundle;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolforBundleTest {

    private static final String DEFAULT_STREAM = "http://cms.stream-host.example/p/101/sp/10100/flvclipper/defaultentry/";
    /** Only the lists use these; no screen gets them through a bundle. */
    private static final List<String> NOT_CARRIED = List.of("likes", "start_time", "end_time");

    @Test
    public void aContentSurvivesTheBundle() throws Exception {
        Content sent = new Content();
        int n = 0;
        // Strings get "<name>-value" and ints get 1, 2, 3 in field order, so every field differs
        // from its default. Any other field type must be boolean, because setBoolean throws for
        // anything else.
        for (Field f : Content.class.getFields()) {
            if (f.getType() == String.class) {
                f.set(sent, f.getName() + "-value");
            } else if (f.getType() == int.class) {
                f.setInt(sent, ++n);
            } else {
                f.setBoolean(sent, true);
            }
        }
        Content got = ToolforBundle.toContent(ToolforBundle.fromContent(sent));
        for (Field f : Content.class.getFields()) {
            if (!NOT_CARRIED.contains(f.getName())) {
                // The field name is the failure message, so a mismatch names the field lost on the
                // way through the bundle.
                assertEquals(f.getName(), f.get(sent), f.get(got));
            }
        }
    }

    @Test
    public void aMissingStreamUrlBecomesTheDefaultEntry() {
        Content c = new Content();
        // Three inputs must each give DEFAULT_STREAM: a null URL, an empty URL, and a bundle with
        // no Content in it at all.
        assertEquals(DEFAULT_STREAM, ToolforBundle.toContent(ToolforBundle.fromContent(c)).streamUrl);
        c.streamUrl = "";
        assertEquals(DEFAULT_STREAM, ToolforBundle.toContent(ToolforBundle.fromContent(c)).streamUrl);
        assertEquals(DEFAULT_STREAM, ToolforBundle.toContent(new Bundle()).streamUrl);
    }

    @Test
    public void castMediaIsLiveForTvOnlyAndCarriesTheBundlesTexts() {
        Content c = new Content();
        c.type = "tv";
        c.title = "Тэнгэр суваг";
        c.provider = "Хөх Тэнгэр Продакшн";
        c.description = "Ерөнхий сэдэвт суваг";
        c.posterURL = "http://127.0.0.1/img/poster-tenger.png";
        c.streamUrl = "http://127.0.0.1/stream/tenger.m3u8?token=";
        c.mimetype = "application/x-mpegurl";
        MediaInfo live = ToolforBundle.toMediaInfo(ToolforBundle.fromContent(c));
        // Type "tv" is what makes the cast item live.
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, live.getStreamType());
        assertEquals(c.streamUrl, live.getContentId());
        assertEquals(c.mimetype, live.getContentType());
        MediaMetadata meta = live.getMetadata();
        assertEquals(c.title, meta.getString(MediaMetadata.KEY_TITLE));
        // The subtitle is expected to repeat the title rather than hold another field.
        assertEquals(c.title, meta.getString(MediaMetadata.KEY_SUBTITLE));
        assertEquals(c.provider, meta.getString(MediaMetadata.KEY_STUDIO));
        assertEquals(c.description, meta.getString(MediaMetadata.KEY_ALBUM_TITLE));
        assertEquals(1, meta.getImages().size());
        assertEquals(c.posterURL, meta.getImages().get(0).getUrl().toString());

        // The same content as "movie" must become buffered, and a blank poster URL must add no
        // image at all.
        c.type = "movie";
        c.posterURL = "";
        MediaInfo movie = ToolforBundle.toMediaInfo(ToolforBundle.fromContent(c));
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, movie.getStreamType());
        assertEquals(0, movie.getMetadata().getImages().size());
    }
}
