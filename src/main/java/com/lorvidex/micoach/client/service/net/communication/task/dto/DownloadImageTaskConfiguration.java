/*
 * Mutable holder for what an image download asks for, plus the size and margins of the image. No
 * setter checks its value, so zero, negative or out-of-range numbers are kept as given. A field
 * that is never set keeps Java's default.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * What image the download image task asks the server to render, and at which size.
 */
public class DownloadImageTaskConfiguration {

    /**
     * Stored as a plain int; no set of allowed types is enforced here.
     */
    private int imageType;

    private int id;

    private int zoomLevel;

    /**
     * Defaults to false until setMetric(true) is called.
     */
    private boolean metric;

    private int workoutOrderNumber;

    private int speedDisplayPref;

    /**
     * Width and height default to 0 when not set; nothing here stops a 0 by 0 image from being
     * requested.
     */
    private int imageWidth;

    private int imageHeight;

    /**
     * Each of the four margins is set separately and defaults to 0, so setting only the left
     * margin leaves the other three at 0.
     */
    private int imageMarginLeft;

    private int imageMarginRight;

    private int imageMarginTop;

    private int imageMarginBottom;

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

    public boolean isMetric() {
        return metric;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public int getWorkoutOrderNumber() {
        return workoutOrderNumber;
    }

    public void setWorkoutOrderNumber(int workoutOrderNumber) {
        this.workoutOrderNumber = workoutOrderNumber;
    }

    public int getSpeedDisplayPref() {
        return speedDisplayPref;
    }

    public void setSpeedDisplayPref(int speedDisplayPref) {
        this.speedDisplayPref = speedDisplayPref;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageMarginLeft() {
        return imageMarginLeft;
    }

    public void setImageMarginLeft(int imageMarginLeft) {
        this.imageMarginLeft = imageMarginLeft;
    }

    public int getImageMarginRight() {
        return imageMarginRight;
    }

    public void setImageMarginRight(int imageMarginRight) {
        this.imageMarginRight = imageMarginRight;
    }

    public int getImageMarginTop() {
        return imageMarginTop;
    }

    public void setImageMarginTop(int imageMarginTop) {
        this.imageMarginTop = imageMarginTop;
    }

    public int getImageMarginBottom() {
        return imageMarginBottom;
    }

    public void setImageMarginBottom(int imageMarginBottom) {
        this.imageMarginBottom = imageMarginBottom;
    }
}
