package com.lorvidex.micoach.ui.home;

/**
 * share callback.
 */
public interface HomeStatsShareNotifier
{
    /**
     * creates sharing image.
     */
    void createSharingImage();
}
