/*
 * Holds the values for one switcher entry, fixed at construction: an id, a background color and an
 * image given either as a resource id or as a URL.
 */
package com.lorvidex.micoach.ui.switcher;

public class SimpleSwitcherItem {
    private int id;
    private int backgroundColor;
    private int imageResource;
    private String imageURL;

    public SimpleSwitcherItem(int id, int imageResource) {
        this.id = id;
        this.imageResource = imageResource;
    }

    public SimpleSwitcherItem(int id, int imageResource, int backgroundColor) {
        this.id = id;
        this.imageResource = imageResource;
        this.backgroundColor = backgroundColor;
    }

    /**
     * This constructor leaves imageResource at 0, while the resource constructors leave imageURL
     * null, and SimpleCircleImageSwitcher relies on that null to choose the resource. The first
     * constructor also leaves backgroundColor at 0.
     */
    public SimpleSwitcherItem(int id, int backgroundColor, String imageURL) {
        this.id = id;
        this.backgroundColor = backgroundColor;
        this.imageURL = imageURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getId() {
        return id;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
