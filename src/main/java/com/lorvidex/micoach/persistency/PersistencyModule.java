/*
 * Guice module that selects the implementation injected for each persistence service interface.
 * Each bind(...).to(...) makes the injector construct the named class wherever the interface is
 * requested, so swapping an implementation means changing only its line here. Six of the seven
 * services resolve to Legacy implementations.
 */
package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.client.store.service.DeleteService;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.data.LegacyDeleteService;
import com.lorvidex.micoach.persistency.data.LegacyImageCacheService;
import com.lorvidex.micoach.persistency.narration.LegacyMediaMigrationService;
import com.lorvidex.micoach.persistency.narration.LegacyNarrationService;
import com.lorvidex.micoach.persistency.narration.MediaMigrationService;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.user.LegacyLocalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.DefaultWorkoutSettingsService;
import com.lorvidex.micoach.persistency.workout.WorkoutSettingsService;
import com.lorvidex.micoach.persistency.workout.cardio.map.LegacyMapPointDataService;
import com.lorvidex.micoach.persistency.workout.cardio.map.MapPointDataService;
import com.google.inject.AbstractModule;

/**
 * A guice module indicating which impl must be used in data access.
 * 
 */
public class PersistencyModule extends AbstractModule {

    @Override
    protected void configure() {
        // No scope is given to these bindings, so unless an implementation class declares one,
        // each injection point receives a new instance.
        bind(ImageCacheService.class).to(LegacyImageCacheService.class);
        bind(NarrationService.class).to(LegacyNarrationService.class);
        bind(LocalSettingsService.class).to(LegacyLocalSettingsService.class);
        bind(MapPointDataService.class).to(LegacyMapPointDataService.class);
        bind(MediaMigrationService.class).to(LegacyMediaMigrationService.class);
        bind(DeleteService.class).to(LegacyDeleteService.class);
        // WorkoutSettingsService is the only binding here to a non-Legacy implementation.
        bind(WorkoutSettingsService.class).to(DefaultWorkoutSettingsService.class);
    }
}
