/*
 * Base for schedule services that holds the shared LocalSettingsService and supplies no-op
 * defaults. reschedule does nothing, setTimestamp discards its value and getTimestamp always
 * reports 0, so subclasses override these only when they track a timestamp.
 */
package com.lorvidex.micoach.client.service.scheduler;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;

public abstract class BaseScheduleService implements ScheduleService {

    /**
     * Local settings service.
     */
    private LocalSettingsService localSettingsService;

    public BaseScheduleService(LocalSettingsService localSettingsService) {
        this.localSettingsService = localSettingsService;
    }

    /**
     * @return {@link LocalSettingsService}
     */
    protected LocalSettingsService getLocalSettingsService() {
        return localSettingsService;
    }

    @Override
    public void reschedule() {
        // Do nothing
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public void setTimestamp(long timestamp) {
        // Do nothing
    }
}
