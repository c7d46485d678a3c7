/*
 * Guice module that makes every injection of PassiveCaloriesService receive a
 * DefaultPassiveCaloriesService, so callers depend only on the interface.
 */
package com.lorvidex.micoach.client.activitytracker.bind;

import com.lorvidex.micoach.client.activitytracker.DefaultPassiveCaloriesService;
import com.lorvidex.micoach.client.activitytracker.PassiveCaloriesService;
import com.google.inject.AbstractModule;

public class ActivityTrackerModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(PassiveCaloriesService.class).to(DefaultPassiveCaloriesService.class);
    }

}
