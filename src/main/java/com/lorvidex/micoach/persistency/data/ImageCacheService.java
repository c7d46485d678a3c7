package com.lorvidex.micoach.persistency.data;

/**
 * Keeps downloaded images on the device.
 */
public interface ImageCacheService {

    /**
     * Removes the oldest cached images until fewer than the limit remain.
     */
    void purgeCache(int limit);

    /**
     * @return the file URL an image is cached under
     */
    String getCachePath(int imageType, int id, int zoomLevel);
}
