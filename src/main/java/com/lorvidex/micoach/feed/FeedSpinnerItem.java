package com.lorvidex.micoach.feed;

/**
 * Entry of the filter spinner on the feed toolbar; shown by its title. The id is the stored feed
 * filter type.
 */
public class FeedSpinnerItem {

    private final int id;
    private final String title;

    public FeedSpinnerItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return title;
    }
}
