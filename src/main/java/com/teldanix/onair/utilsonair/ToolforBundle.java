/*
 * Converts Content objects to and from Android Bundles under fixed string keys, and builds a Cast
 * MediaInfo from such a Bundle. fromContent and toContent mirror each other key for key, so a
 * Content passed through both returns with the same field values, except that a null or empty
 * stream URL becomes the default entry. toMediaInfo reads the keys that fromContent writes. Each
 * toMediaInfo call also overwrites the shared static STREAM_TYPE before building.
 */
package com.teldanix.onair.utilsonair;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.teldanix.onair.items.Content;

public class ToolforBundle {
    /**
     * Each key must be spelled the same in fromContent and toContent; if one side changes,
     * toContent gets the Bundle defaults for that field: null for strings, 0 for ints, false for
     * booleans.
     */
    private static final String KEY_ID = "content_id";
    private static final String KEY_TITLE = "content_title";
    private static final String KEY_PROGRAM_TITLE = "content_program_title";
    
    private static final String KEY_TYPE = "content_type";
    private static final String KEY_PROVIDER = "content_provider";
    private static final String KEY_PROVIDER_ID = "content_providerid";
    private static final String KEY_ALIAS = "content_alias";
    private static final String KEY_GENRE = "content_genre";
    
    private static final String KEY_DESCRIPTION = "content_description";
    private static final String KEY_FEATURED_URL = "content_featured";
    private static final String KEY_POSTER_URL = "content_poster";
    private static final String KEY_WIDE_URL = "content_wide";
    private static final String KEY_WIDE_SMALL_URL = "content_widesmall";
    
    private static final String KEY_SERIAL_ID = "content_serial_id";
    private static final String KEY_SERIAL_COUNT = "content_serial_count";
    private static final String KEY_STREAM_URL = "content_stream";
    private static final String KEY_DURATION = "content_duration";
    private static final String KEY_GENRE_ID = "content_genreid";
    
    private static final String KEY_IS_BTYPE = "content_isbtype";
    private static final String KEY_VIEWS = "content_views";
    /**
     * Holds the Content mimetype, which toMediaInfo passes to the Cast builder as the content
     * type.
     */
    private static final String KEY_CONTENT_TYPE = "content_mimetype";
    private static final String KEY_HAS_ARCHIVE = "content_has_archive";
    
    /**
     * Starts as buffered and is reassigned by every toMediaInfo call, so it keeps the type chosen
     * by the most recent call.
     */
    private static int STREAM_TYPE = MediaInfo.STREAM_TYPE_BUFFERED;

    /**
     * Returns null for a null Content; otherwise copies every field into a new Bundle, storing
     * string fields as strings and the int and boolean fields with their matching typed puts.
     */
    public static Bundle fromContent(Content content) {
        if (content == null) {
            return null;
        }
        Bundle wrapper = new Bundle();
        wrapper.putString(KEY_ID,content.id);
        wrapper.putString(KEY_TITLE,content.title);
        wrapper.putString(KEY_PROGRAM_TITLE,content.programTitle);
        
        wrapper.putString(KEY_TYPE,content.type);
        wrapper.putString(KEY_PROVIDER,content.provider);
        // provider_id, genreId and has_archive are stored as ints, so toContent must read them
        // with getInt to get them back.
        wrapper.putInt(KEY_PROVIDER_ID,content.provider_id);
        wrapper.putString(KEY_ALIAS,content.alias);
        wrapper.putString(KEY_GENRE,content.genre);
        
        wrapper.putString(KEY_DESCRIPTION,content.description);
        wrapper.putString(KEY_FEATURED_URL,content.featuredUrl);
        wrapper.putString(KEY_POSTER_URL,content.posterURL);
        wrapper.putString(KEY_WIDE_URL,content.wideUrl);
        wrapper.putString(KEY_WIDE_SMALL_URL,content.wideSmallUrl);
        
        wrapper.putString(KEY_SERIAL_ID,content.serial_id);
        wrapper.putString(KEY_SERIAL_COUNT,content.serial_count);
        // Fall back to the default entry when no stream URL is set
        if((content.streamUrl == null)||(content.streamUrl.isEmpty()))
            wrapper.putString(KEY_STREAM_URL,"http://cms.stream-host.example/p/101/sp/10100/flvclipper/defaultentry/");
        else    
            wrapper.putString(KEY_STREAM_URL,content.streamUrl);
        wrapper.putString(KEY_DURATION,content.duration);
        wrapper.putInt(KEY_GENRE_ID,content.genreId);
        
        wrapper.putBoolean(KEY_IS_BTYPE,content.isBTYPE);
        wrapper.putString(KEY_VIEWS,content.views);
        wrapper.putString(KEY_CONTENT_TYPE,content.mimetype);
        wrapper.putInt(KEY_HAS_ARCHIVE,content.has_archive);
        return wrapper;
    }

    /**
     * Returns null for a null Bundle; otherwise fills a new Content from the same keys that
     * fromContent writes.
     */
    public static Content toContent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Content wrapper = new Content();
        wrapper.id = bundle.getString(KEY_ID);
        wrapper.title = bundle.getString(KEY_TITLE);
        wrapper.programTitle = bundle.getString(KEY_PROGRAM_TITLE);
        
        wrapper.type = bundle.getString(KEY_TYPE);
        wrapper.provider = bundle.getString(KEY_PROVIDER);
        wrapper.provider_id = bundle.getInt(KEY_PROVIDER_ID);
        wrapper.alias = bundle.getString(KEY_ALIAS);
        wrapper.genre = bundle.getString(KEY_GENRE);
        
        wrapper.description = bundle.getString(KEY_DESCRIPTION);
        wrapper.featuredUrl = bundle.getString(KEY_FEATURED_URL);
        wrapper.posterURL = bundle.getString(KEY_POSTER_URL);
        wrapper.wideUrl = bundle.getString(KEY_WIDE_URL);
        wrapper.wideSmallUrl = bundle.getString(KEY_WIDE_SMALL_URL);
        
        wrapper.serial_id = bundle.getString(KEY_SERIAL_ID);
        wrapper.serial_count = bundle.getString(KEY_SERIAL_COUNT);
        // Fall back to the default entry when no stream URL is set
        if((bundle.getString(KEY_STREAM_URL) == null)||(bundle.getString(KEY_STREAM_URL).isEmpty()))
            wrapper.streamUrl = "http://cms.stream-host.example/p/101/sp/10100/flvclipper/defaultentry/";
        else    
            wrapper.streamUrl = bundle.getString(KEY_STREAM_URL);
        wrapper.duration = bundle.getString(KEY_DURATION);
        wrapper.genreId = bundle.getInt(KEY_GENRE_ID);
        
        wrapper.isBTYPE = bundle.getBoolean(KEY_IS_BTYPE);
        wrapper.views = bundle.getString(KEY_VIEWS);
        wrapper.mimetype = bundle.getString(KEY_CONTENT_TYPE);
        wrapper.has_archive = bundle.getInt(KEY_HAS_ARCHIVE);
        return wrapper;
    }

    /**
     * Returns null for a null Bundle; otherwise maps a few Bundle entries onto generic Cast
     * metadata and wraps them with the stream URL.
     */
    public static MediaInfo toMediaInfo(Bundle wrapper) {
        if (wrapper == null) {
            return null;
        }

        MediaMetadata metaData = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        // The title is written to both the subtitle and the title slots, the provider goes in the
        // studio slot and the description in the album title slot.
        metaData.putString(MediaMetadata.KEY_SUBTITLE, wrapper.getString(KEY_TITLE));
        metaData.putString(MediaMetadata.KEY_TITLE, wrapper.getString(KEY_TITLE));
        metaData.putString(MediaMetadata.KEY_STUDIO, wrapper.getString(KEY_PROVIDER));
        metaData.putString(MediaMetadata.KEY_ALBUM_TITLE, wrapper.getString(KEY_DESCRIPTION));
        
        String images = wrapper.getString(KEY_POSTER_URL);
        // A poster image is attached only when the poster URL is non-empty, so the metadata can
        // end up with no images.
        if(images != null && !images.isEmpty()) {
            Uri uri = Uri.parse(wrapper.getString(KEY_POSTER_URL));
            metaData.addImage(new WebImage(uri));
        }
        
        // KEY_TYPE must be present, since equals is called on its value directly. "tv" selects a
        // live stream and any other value, such as "movie", selects buffered.
        if(wrapper.getString(KEY_TYPE).equals("tv")){
            STREAM_TYPE = MediaInfo.STREAM_TYPE_LIVE;
        } else {
            STREAM_TYPE = MediaInfo.STREAM_TYPE_BUFFERED;
        }

        // The stream URL is the media content id, and a Bundle from fromContent always has a
        // non-empty one.
        return new MediaInfo.Builder(wrapper.getString(KEY_STREAM_URL))
            .setStreamType(STREAM_TYPE)
            .setContentType(wrapper.getString(KEY_CONTENT_TYPE))
            .setMetadata(metaData)
            .build();
    }

}
