package com.lorvidex.micoach.sensor.batelli.tutorials;

/**
 * A FIT SMART video tutorial: its title, the link to the video and the thumbnail drawable.
 */
public class TutorialInfo {

    private final String name;
    private final String videoLink;
    private final int imageResource;

    public TutorialInfo(String name, String videoLink, int imageResource) {
        this.name = name;
        this.videoLink = videoLink;
        this.imageResource = imageResource;
    }

    public String getName() {
        return name;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public int getImageResource() {
        return imageResource;
    }
}
