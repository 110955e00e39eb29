/*
 * Keeps decoded bitmaps in memory keyed by URL as Volley's image cache; each entry is weighed in
 * kilobytes, so the LRU limit is a memory budget.
 */
package com.selrorel.uair.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        this(getDefaultMaxSize());
    }

    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    /**
     * The default is an eighth of the heap in KB, e.g. a 256 MB heap gives 32768.
     */
    private static int getDefaultMaxSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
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
