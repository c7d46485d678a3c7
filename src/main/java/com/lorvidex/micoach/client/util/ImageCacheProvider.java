package com.lorvidex.micoach.client.util;

import android.graphics.Bitmap;

/**
 * Keyed bitmap store. Both shown implementations return null from getImage on a miss.
 */
public interface ImageCacheProvider {

    /**
     * Put image into cache provider store with given key.
     * 
     * @param key
     *            key
     * @param image
     *            image to put
     */
    public void putImage(String key, Bitmap image);

    /**
     * Get image from cache provider store for given key.
     * 
     * @param key
     *            key
     */
    public Bitmap getImage(String key);

    /**
     * Remove image from cache provider store for given key.
     * 
     * @param key
     *            key
     */
    public void removeImage(String key);
}
