/*
 * Keeps one process-wide Volley request queue and an image loader that shares it. init must run
 * before either getter, which otherwise throws IllegalStateException; calling init again replaces
 * both.
 */
package com.teldanix.onair.utilsonair;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class MyVolley
{
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;

    private MyVolley() {
    }

    public static void init(Context context, LruBitmapCache lbc)
    {
        mRequestQueue = Volley.newRequestQueue(context);
        // The loader sends its image requests through the same queue and caches bitmaps in the
        // supplied cache.
        mImageLoader = new ImageLoader(mRequestQueue, lbc);
    }

    public static RequestQueue getRequestQueue()
    {
        if ( mRequestQueue != null )
        {
            return mRequestQueue;
        }
        else
        {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }


    public static ImageLoader getImageLoader()
    {
        if ( mImageLoader != null )
        {
            return mImageLoader;
        }
        else
        {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }
}
