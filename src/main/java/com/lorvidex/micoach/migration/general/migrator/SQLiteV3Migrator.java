/*
 * Lifts local data from version 2 to 3 by moving custom workouts, cardio and sf plans, and several
 * settings, profile and marketing stores from legacy services into SQLite ones. update first
 * copies workouts and plans, where a DataAccessException aborts the whole step. It then walks two
 * legacy-to-SQLite class maps, resolves both classes of each pair through the RoboGuice injector,
 * and hands the pair to one shared GeneralMigrationService. A failure on a map entry is logged and
 * skipped, so version 3 is returned even if some of those stores were not copied.
 */
package com.lorvidex.micoach.migration.general.migrator;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.EntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.LegacyAboutTipsService;
import com.lorvidex.micoach.persistency.marketing.LegacyMarketingMessageService;
import com.lorvidex.micoach.persistency.marketing.LegacyNewsMessageService;
import com.lorvidex.micoach.persistency.marketing.LegacyShoeDesriptionService;
import com.lorvidex.micoach.persistency.marketing.SQLiteAboutTipsService;
import com.lorvidex.micoach.persistency.marketing.SQLiteMarketingMessageService;
import com.lorvidex.micoach.persistency.marketing.SQLiteNewsMessageService;
import com.lorvidex.micoach.persistency.marketing.SQLiteShoeDescriptionService;
import com.lorvidex.micoach.persistency.plan.LegacyPlanService;
import com.lorvidex.micoach.persistency.plan.SQLitePlanService;
import com.lorvidex.micoach.persistency.user.LegacyGlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LegacyUserProfileService;
import com.lorvidex.micoach.persistency.user.SQLiteGlobalSettingsService;
import com.lorvidex.micoach.persistency.user.SQLiteUserProfileService;
import com.lorvidex.micoach.persistency.workout.LegacyCustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.SQLiteCustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.sf.LegacySfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.LegacySfMovementInfoService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfEquipmentService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfMovementInfoService;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

/**
 * Migrates the custom workouts, the plans and the common legacy services
 * to their SQLite counterparts.
 */
public class SQLiteV3Migrator implements DataMigrator {

    private static final int FROM_VERSION = 2;
    private static final int TO_VERSION = 3;

    private static final Logger LOGGER = LoggerFactory
            .getLogger(SQLiteV3Migrator.class);

	/**
	 * Service pairs whose data is a list. A HashMap has no fixed iteration order, so these pairs
	 * are copied in an unspecified order and must not rely on each other.
	 */
	private static final Map<Class<?>, Class<?>> COMMON_LIST_SERVICES = new HashMap<Class<?>, Class<?>>() {
		{
			put(LegacyShoeDesriptionService.class, SQLiteShoeDescriptionService.class);
			put(LegacyAboutTipsService.class, SQLiteAboutTipsService.class);
			put(LegacyNewsMessageService.class, SQLiteNewsMessageService.class);
			put(LegacyMarketingMessageService.class, SQLiteMarketingMessageService.class);
			put(LegacySfEquipmentEntryService.class, SQLiteSfEquipmentService.class);
			put(LegacySfMovementInfoService.class, SQLiteSfMovementInfoService.class);
        }
	};
	/**
	 * Service pairs holding a single entity. migrateEntities picks the migrate overload by
	 * checking which interface the legacy class implements, not by which map the pair came from.
	 */
	private static final Map<Class<?>, Class<?>> COMMON_SERVICES = new HashMap<Class<?>, Class<?>>() {
		{
			put(LegacyGlobalSettingsService.class, SQLiteGlobalSettingsService.class);
			put(LegacyUserProfileService.class, SQLiteUserProfileService.class);
        }
	};

    /**
     * Workout and plan services are injected directly. The map entries, by contrast, are resolved
     * by class when update runs.
     */
    private LegacyPlanService legacyPlan;
    private SQLitePlanService sqlPlan;
    private LegacyCustomWorkoutListService legacyCustom;
    private SQLiteCustomWorkoutListService sqlCustom;
	private RoboInjector injector;

    /**
     * Default constructor for injection.
     *
     * @param legacyPlan legacy plan service
     * @param sqlPlan sqlite plan service
     * @param legacyCustom legacy custom workout service
     * @param sqlCustom sqlite custom workout service
     */
	@Inject
    public SQLiteV3Migrator(
			final Context context,
            final LegacyPlanService legacyPlan,
            final SQLitePlanService sqlPlan,
            final LegacyCustomWorkoutListService legacyCustom,
            final SQLiteCustomWorkoutListService sqlCustom) {
        this.legacyPlan = legacyPlan;
        this.sqlPlan = sqlPlan;
        this.legacyCustom = legacyCustom;
        this.sqlCustom = sqlCustom;
		this.injector = RoboGuice.getInjector(context);
    }


    @Override
    public int update(int oldVersion) throws DataAccessException {
        // Runs before the map copies and outside their try blocks. A DataAccessException here
        // leaves the version at 2, and no common service is touched.
        migrateWorkouts();
		GeneralMigrationService migrator = new GeneralMigrationService();
		migrateEntities(migrator, COMMON_SERVICES.entrySet());
		migrateEntities(migrator, COMMON_LIST_SERVICES.entrySet());
        return TO_VERSION;
    }

	/**
	 * EntityService is checked first, so a class implementing both interfaces is copied as a
	 * single entity. A class implementing neither is skipped without a log. The casts are
	 * unchecked, so a wrongly paired entry fails only during the copy and lands in the catch.
	 */
	private <T, Z> void migrateEntities(GeneralMigrationService migrator, Set<Map.Entry<Class<?>, Class<?>>> services) {
		for (Map.Entry<Class<?>, Class<?>> entry : services) {
			try {
				if (EntityService.class.isAssignableFrom(entry.getKey())) {
					LOGGER.debug("Migrating list type entity service. From: {} to: {}.", entry.getKey(), entry.getValue());
					migrator.migrate((EntityService<T>) injector.getInstance(entry.getKey()),
												(EntityService<T>) injector.getInstance(entry.getValue()));
				} else if (EntityListService.class.isAssignableFrom(entry.getKey())) {
					LOGGER.debug("Migrating single type entity service. From: {} to: {}.", entry.getKey(), entry.getValue());
					migrator.migrate((EntityListService<Z>) injector.getInstance(entry.getKey()),
												(EntityListService<Z>) injector.getInstance(entry.getValue()));
				}
			} catch (Throwable t) {
				// Catching Throwable means even errors from injection or class casts skip just
				// this entry, and the loop goes on with the next pair.
				LOGGER.warn("Error migrating " + entry.getKey(), t);
			}
        }
    }

    private void migrateWorkouts() throws DataAccessException {
        LOGGER.debug("Launched workout migratior.");

        // Both plans are read before anything is written, so a read failure aborts before any
        // SQLite write.
        CardioPlan cardio = legacyPlan.getCardioPlan();
        SfPlan sfPlan = legacyPlan.getSfPlan();

        List<BaseWorkout> list = legacyCustom.getAllWorkouts();
        // Positions are stamped from the legacy list order: the first workout gets 0, the second
        // 1, and so on. The list is then written in a single updateList call.
        setListOrder(list);

        LOGGER.debug("Migrating {} custom workouts.", list.size());
        sqlCustom.updateList(list);

        // A lastUpdated of 0 or less is treated as no plan, so that plan is not written. The sf
        // plan below follows the same rule.
        if (cardio.getLastUpdated() > 0) {
            LOGGER.debug("Has an active cardio plan. Migrating.");
            sqlPlan.updateCardioPlan(cardio, true);
        } else {
            LOGGER.debug("No cardio plan.");
        }

        if (sfPlan.getLastUpdated() > 0) {
            LOGGER.debug("Has an active sf plan. Migrating.");
            sqlPlan.updateSfPlan(sfPlan, true);
        } else {
            LOGGER.debug("No sf plan.");
        }

        LOGGER.debug("Workout migration completed.");
    }

    private void setListOrder(List<BaseWorkout> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setListOrder(i);
        }
    }

    /**
     * DataMigratorFactory picks this migrator for version 2 through its own branch, which matches
     * the value returned here.
     */
    @Override
    public int getSupportedLocalVersion() {
        return FROM_VERSION;
    }
}
