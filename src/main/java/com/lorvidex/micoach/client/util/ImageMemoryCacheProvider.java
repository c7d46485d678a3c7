/*
 * Keeps bitmaps in an LruCache that is created on first use and sized to one eighth of the maximum
 * heap, measured in kilobytes. The put, get and remove methods are each synchronized, which also
 * guards the lazy creation in getCache.
 */
package com.lorvidex.micoach.client.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ImageMemoryCacheProvider implements ImageCacheProvider {

    public static final String NAME = "ImageMemoryCacheProvider";

    private static final Logger LOGGER = LoggerFactory.getLogger(ImageMemoryCacheProvider.class);

    private static final int KILOBYTE_TO_BYTES = 1024;
    private static final int MAX_MEMORY_DIVIDER = 8;

    private LruCache<String, Bitmap> bitmapCache;

    /**
     * Constructor.
     */
    @Inject
    public ImageMemoryCacheProvider() {
    }

    /**
     * Created lazily. Callers hold the lock.
     */
    private LruCache<String, Bitmap> getCache() {
        if (bitmapCache == null) {
            bitmapCache = new LruCache<String, Bitmap>(getCacheSize()) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Sizes are in kilobytes to match the capacity: a 1000 by 1000 ARGB_8888
                    // bitmap counts 4000000 / 1024 = 3906, and a bitmap under 1 KB counts 0.
                    return bitmap.getByteCount() / KILOBYTE_TO_BYTES;
                }
            };
        }
        return bitmapCache;
    }

    /**
     * Calculate cache size based on application maximum memory.
     * 
     * @return cache size
     */
    private int getCacheSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / KILOBYTE_TO_BYTES);
        // Example: a 64 MB heap gives 65536 KB, so the cache holds 8192 KB.
        return maxMemory / MAX_MEMORY_DIVIDER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void putImage(String key, Bitmap image) {
        LOGGER.debug("adding image with key: {}", key);
        // The existing entry is kept rather than replaced, and the lookup marks it recently used;
        // the lock is reentrant, so calling getImage here is allowed.
        if (getImage(key) == null) {
            getCache().put(key, image);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized Bitmap getImage(String key) {
        return getCache().get(key);
    }

    @Override
    public synchronized void removeImage(String key) {
        if (!TextUtils.isEmpty(key)) {
            getCache().remove(key);
        }
    }

}
