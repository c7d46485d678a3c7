package com.lorvidex.micoach.ui.home.me;

/**
 * Entry of the period spinner on the profile toolbar; shown by its title.
 */
public class MeProfileSpinnerItem {

    private final int id;
    private final String title;

    public MeProfileSpinnerItem(int id, String title) {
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
