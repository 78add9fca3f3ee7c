/* Stand-in for Google Cast's MediaMetadata: holds the texts and images of a cast item. */
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadata {
    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_STUDIO = "studio";
    public static final String KEY_ALBUM_TITLE = "albumTitle";

    private final int mediaType;
    private final Map<String, String> texts = new HashMap<>();
    private final List<WebImage> images = new ArrayList<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Any key is stored, unlike Google Cast, which throws IllegalArgumentException for a null or
     * empty key.
     */
    public void putString(String key, String value) {
        texts.put(key, value);
    }

    public String getString(String key) {
        return texts.get(key);
    }

    public void addImage(WebImage image) {
        images.add(image);
    }

    public List<WebImage> getImages() {
        return images;
    }
}
