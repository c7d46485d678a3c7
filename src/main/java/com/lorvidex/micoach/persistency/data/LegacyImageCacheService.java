/*
 * Hands cache purging and path lookup to the image cache store; the limit and the three path
 * arguments go through unchanged to purgeCache and getCacheFilePath.
 */
package com.lorvidex.micoach.persistency.data;

import com.lorvidex.micoach.client.store.legacy.ImageCacheStore;
import com.google.inject.Inject;

/**
 * {@link ImageCacheService} over the image cache folder.
 */
public class LegacyImageCacheService implements ImageCacheService {

    private final ImageCacheStore store;

    @Inject
    public LegacyImageCacheService(ImageCacheStore store) {
        this.store = store;
    }

    @Override
    public void purgeCache(int limit) {
        store.purgeCache(limit);
    }

    @Override
    public String getCachePath(int imageType, int id, int zoomLevel) {
        return store.getCacheFilePath(imageType, id, zoomLevel);
    }
}
