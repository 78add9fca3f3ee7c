/*
 * Caches bitmaps by URL for Volley's ImageLoader, with the budget and each entry's size both
 * counted in kilobytes.
 */
package com.teldanix.onair.utilsonair;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image cache, sized in kilobytes.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public LruBitmapCache(int maxSizeKb) {
		super(maxSizeKb);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Integer division: a bitmap under 1024 bytes counts as 0 toward the budget.
		return bitmap.getByteCount() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
