/*
 * Describes one file of the image cache. The two filling constructors set different fields: one
 * sets the file name and modification time, the other sets image type, id, zoom level and file
 * name. Fields a constructor leaves out stay 0 or null.
 */
package com.lorvidex.micoach.client.store.domain.data;

/**
 * A file of the image cache: the image it holds and when it was written.
 */
public class ImageCacheItem {

    private int imageType;

    private int id;

    private int zoomLevel;

    private String cacheFileName;

    private long modTime;

    public ImageCacheItem() {
    }

    /**
     * cacheFileName and modTime have no setters, so constructors are the only way to set them. An
     * item built with the four-argument constructor keeps modTime at 0.
     */
    public ImageCacheItem(String cacheFileName, long modTime) {
        this.cacheFileName = cacheFileName;
        this.modTime = modTime;
    }

    public ImageCacheItem(int imageType, int id, int zoomLevel, String cacheFileName) {
        this.imageType = imageType;
        this.id = id;
        this.zoomLevel = zoomLevel;
        this.cacheFileName = cacheFileName;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getCacheFileName() {
        return cacheFileName;
    }

    public long getModTime() {
        return modTime;
    }
}
