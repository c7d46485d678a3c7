package com.lorvidex.micoach.ui.home;

import com.lorvidex.micoach.client.service.sharing.ShareImageProvider;

/**
 * share callback.
 */
public interface HomeStatsShareNotifier
{
    /**
     * creates sharing image.
     */
    void createSharingImage(ShareImageProvider.ShareImageListener shareImageCompleteListener);
}
