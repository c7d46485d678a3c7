/*
 * Schedule that never reports content as due. scheduleNever stores the fixed value 4 as the seen
 * version in local settings; the other methods keep the base no-op behaviour.
 */
package com.lorvidex.micoach.client.service.scheduler;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

public class WhatsNewScheduleService extends BaseScheduleService {

    @Inject
    public WhatsNewScheduleService(LocalSettingsService localSettingsService) {
        super(localSettingsService);
    }

    @Override
    public boolean scheduleNow() {
        return false;
    }

    @Override
    public void scheduleNever() {
        getLocalSettingsService().setWhatsNewSeenVersion(4);
    }
}
