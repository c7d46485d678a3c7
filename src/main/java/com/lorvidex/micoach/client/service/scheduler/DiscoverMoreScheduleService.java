/*
 * Schedule whose content is never due by itself: scheduleNow always returns false, and
 * scheduleNever clears the new-user flag in local settings. Timestamps and rescheduling keep the
 * base no-op behaviour.
 */
package com.lorvidex.micoach.client.service.scheduler;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

/**
 * Discover more schedule service.
 * 
 */
public class DiscoverMoreScheduleService extends BaseScheduleService {

    @Inject
    public DiscoverMoreScheduleService(LocalSettingsService localSettingsService) {
        super(localSettingsService);
    }

    @Override
    public boolean scheduleNow() {
        return false;
    }

    @Override
    public void scheduleNever() {
        getLocalSettingsService().setIsNewUser(false);
    }
}
