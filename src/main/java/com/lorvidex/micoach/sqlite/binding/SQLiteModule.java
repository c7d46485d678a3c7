/*
 * Configures a Guice injector for the app's persistence layer. configure() maps each data-service
 * interface to its SQLite-backed class, so code that asks the injector for an interface receives
 * the mapped class. The database helper is reached in two steps: MicoachOrmHelper is bound to the
 * provider interface, which is bound to the nested OrmHelperProvider. Because that provider is a
 * singleton and caches what it builds, every injection of the helper yields the same instance. The
 * provider creates the helper lazily, gives it the entity list factory, and only then injects the
 * helper's own members.
 */
package com.lorvidex.micoach.sqlite.binding;

import android.app.Application;

import com.lorvidex.micoach.persistency.NewsletterEntryService;
import com.lorvidex.micoach.persistency.newsletter.SqlNewsletterEntryService;
import com.lorvidex.micoach.persistency.achievements.AchievementsService;
import com.lorvidex.micoach.persistency.achievements.SQLiteAchievementsService;
import com.lorvidex.micoach.persistency.achievements.SQLiteWorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliActivitySummaryRecordsService;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.batelli.SQLBatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.batelli.SQLiteBatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.SQLiteBatelliActivitySummaryRecordService;
import com.lorvidex.micoach.persistency.blog.BlogEntryService;
import com.lorvidex.micoach.persistency.blog.SqlBlogEntryService;
import com.lorvidex.micoach.persistency.gear.SQLiteGearDescriptionService;
import com.lorvidex.micoach.persistency.marketing.AboutTipsService;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.persistency.marketing.MarketingMessageService;
import com.lorvidex.micoach.persistency.marketing.NewsMessageService;
import com.lorvidex.micoach.persistency.marketing.SQLiteAboutTipsService;
import com.lorvidex.micoach.persistency.marketing.SQLiteMarketingMessageService;
import com.lorvidex.micoach.persistency.marketing.SQLiteNewsMessageService;
import com.lorvidex.micoach.persistency.marketing.SQLiteShoeDescriptionService;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.narration.SQLiteNarrationDescriptionService;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.plan.SQLitePlanService;
import com.lorvidex.micoach.persistency.user.BPMCalorieConstantsService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.ProfileAchievementsService;
import com.lorvidex.micoach.persistency.user.SQLProfileAchievementsService;
import com.lorvidex.micoach.persistency.user.SQLiteBPMCalorieConstantsService;
import com.lorvidex.micoach.persistency.user.SQLiteGlobalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.DeviceAccessoryService;
import com.lorvidex.micoach.persistency.workout.SQLiteCompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.SQLiteCustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.SQLiteDeviceAccessoryService;
import com.lorvidex.micoach.persistency.workout.SQLiteScheduledWorkoutListService;
import com.lorvidex.micoach.persistency.workout.SQLiteWorkoutStatisticsService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.WorkoutStatisticsService;
import com.lorvidex.micoach.persistency.workout.cardio.ActivityTypeService;
import com.lorvidex.micoach.persistency.workout.cardio.FitnessZonesService;
import com.lorvidex.micoach.persistency.workout.cardio.IntervalDefinitionService;
import com.lorvidex.micoach.persistency.workout.cardio.IntervalService;
import com.lorvidex.micoach.persistency.workout.cardio.SQLiteActivityTypeService;
import com.lorvidex.micoach.persistency.workout.cardio.SQLiteFitnessZonesService;
import com.lorvidex.micoach.persistency.workout.cardio.SQLiteIntervalDefinitionService;
import com.lorvidex.micoach.persistency.workout.cardio.SQLiteIntervalService;
import com.lorvidex.micoach.persistency.workout.cardio.data.SQLiteWorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.SQLiteWorkoutLapService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService;
import com.lorvidex.micoach.persistency.workout.fitness.FitnessTestResultService;
import com.lorvidex.micoach.persistency.workout.fitness.SQLiteFitnessTestResultService;
import com.lorvidex.micoach.persistency.workout.sf.CircuitService;
import com.lorvidex.micoach.persistency.workout.sf.MovementService;
import com.lorvidex.micoach.persistency.workout.sf.MovementSetService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteCircuitService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteMovementAssetsService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteMovementService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteMovementSetService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfEquipmentService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfMovementInfoService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteTrainingComponentService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementAssetsService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.micoach.persistency.workout.sf.TrainingComponentService;
import com.lorvidex.micoach.sqlite.binding.entitylist.DefaultEntityListFactory;
import com.lorvidex.micoach.sqlite.binding.entitylist.EntityListFactory;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Singleton;

/**
 * Binds the data services to their SQLite implementations and provides the single database
 * helper.
 */
public class SQLiteModule extends AbstractModule {

    /**
     * Guice calls this while building an injector with this module installed. Guice rejects a
     * second binding of the same key in one injector, so no other installed module may bind any of
     * these interfaces again.
     */
    @Override
    protected void configure() {
        // The factory bound here is also the one passed to OrmHelperProvider's constructor, so
        // changing this binding changes the factory the helper receives.
        bind(EntityListFactory.class).to(DefaultEntityListFactory.class);
        // Without this line the provider interface used in the next binding would have no
        // implementation: it carries no default, and Guice cannot construct an interface by
        // itself.
        bind(MicoachOrmHelperProvider.class).to(OrmHelperProvider.class);
        // With toProvider, Guice calls get() on the provider for every injection of
        // MicoachOrmHelper instead of constructing the helper itself. The caching inside get(),
        // not a scope on this binding, keeps it to one instance.
        bind(MicoachOrmHelper.class).toProvider(MicoachOrmHelperProvider.class);

        // These bindings add no scope, so whether a service is shared or created anew for each
        // injection depends only on annotations on the implementation classes.
        bind(GlobalSettingsService.class).to(SQLiteGlobalSettingsService.class);
        bind(BPMCalorieConstantsService.class).to(SQLiteBPMCalorieConstantsService.class);
        bind(ActivityTypeService.class).to(SQLiteActivityTypeService.class);
        bind(ProfileAchievementsService.class).to(SQLProfileAchievementsService.class);

        // Workout records and statistics. An injection point typed with the left interface
        // receives the right class. Replacing an implementation only needs its line changed,
        // provided Guice can build the new class through an @Inject constructor or a no-argument
        // one.
        bind(CompletedWorkoutService.class).to(SQLiteCompletedWorkoutService.class);
        bind(CustomWorkoutListService.class).to(SQLiteCustomWorkoutListService.class);
        bind(ScheduledWorkoutListService.class).to(SQLiteScheduledWorkoutListService.class);
        bind(PlanService.class).to(SQLitePlanService.class);
        bind(DeviceAccessoryService.class).to(SQLiteDeviceAccessoryService.class);
        bind(WorkoutStatisticsService.class).to(SQLiteWorkoutStatisticsService.class);
        bind(WorkoutDataFactory.class).to(SQLiteWorkoutDataFactory.class);
        bind(FitnessTestResultService.class).to(SQLiteFitnessTestResultService.class);

        // Cardio interval definitions, intervals and fitness zones.
        bind(IntervalDefinitionService.class).to(SQLiteIntervalDefinitionService.class);
        bind(IntervalService.class).to(SQLiteIntervalService.class);
        bind(FitnessZonesService.class).to(SQLiteFitnessZonesService.class);

        // Strength and movement content. Lookups go by the interface, so an implementation's name
        // need not mirror it, as with the equipment service.
        bind(TrainingComponentService.class).to(SQLiteTrainingComponentService.class);
        bind(CircuitService.class).to(SQLiteCircuitService.class);
        bind(MovementService.class).to(SQLiteMovementService.class);
        bind(MovementSetService.class).to(SQLiteMovementSetService.class);
        bind(SfMediaUrlEntryService.class).to(SQLiteSfMediaUrlEntryService.class);
        bind(SfEquipmentEntryService.class).to(SQLiteSfEquipmentService.class);
        bind(SfMovementInfoService.class).to(SQLiteSfMovementInfoService.class);
        bind(SfMovementAssetsService.class).to(SQLiteMovementAssetsService.class);

        // Descriptive, marketing and news content.
        bind(NarrationDescriptionService.class).to(SQLiteNarrationDescriptionService.class);
        bind(ShoeDescriptionService.class).to(SQLiteShoeDescriptionService.class);
        bind(MarketingMessageService.class).to(SQLiteMarketingMessageService.class);
        bind(NewsMessageService.class).to(SQLiteNewsMessageService.class);
        bind(AboutTipsService.class).to(SQLiteAboutTipsService.class);
        bind(GearDescriptionService.class).to(SQLiteGearDescriptionService.class);
        bind(BlogEntryService.class).to(SqlBlogEntryService.class);
        bind(NewsletterEntryService.class).to(SqlNewsletterEntryService.class);

        // Achievements and workout history statistics.
        bind(WorkoutHistoryStatsService.class).to(SQLiteWorkoutHistoryStatsService.class);
        bind(AchievementsService.class).to(SQLiteAchievementsService.class);

        // Batelli activity records, summaries and daily goal changes.
        bind(BatelliActivityRecordService.class).to(SQLiteBatelliActivityRecordService.class);
        bind(BatelliActivitySummaryRecordsService.class).to(SQLiteBatelliActivitySummaryRecordService.class);
        bind(BatelliDailyGoalChangeService.class).to(SQLBatelliDailyGoalChangeService.class);
    }

    /**
     * Creates the database helper on first use and hands out that one instance.
     */
    @Singleton
    static class OrmHelperProvider implements MicoachOrmHelperProvider {

        /**
         * The application passed to the helper's constructor.
         */
        private final Application application;

        private final EntityListFactory entityListFactory;

        /**
         * Used only to inject the helper's members after it is built. Guice supplies the injector
         * that created this provider.
         */
        private final Injector injector;

        /**
         * Null until the first get(). It is never reset afterwards, so the helper lives as long as
         * this provider. It is read and written only inside the synchronized get().
         */
        private MicoachOrmHelper helper;

        @Inject
        OrmHelperProvider(Application application, EntityListFactory entityListFactory, Injector injector) {
            this.application = application;
            this.entityListFactory = entityListFactory;
            this.injector = injector;
        }

        /**
         * The method is synchronized so that two threads making the first call at the same moment
         * cannot both see null and each build a helper. Every call takes the lock, even after the
         * helper exists.
         */
        @Override
        public synchronized MicoachOrmHelper get() {
            // Only the first call builds the helper. Later calls go straight to returning the
            // cached one.
            if (helper == null) {
                // The entity list must be set before the first database open.
                MicoachOrmHelper created = new MicoachOrmHelper(application);
                // The factory is set right after construction, while no other code can reach the
                // instance, because the instance is not stored in the field until the next step.
                created.setEntityListFactory(entityListFactory);
                // Kept before the members are injected, since they may need the helper themselves.
                helper = created;
                // This thread still holds the lock here. Java locks are reentrant, so if injecting
                // the members leads back to get() on this thread, that call returns the stored
                // helper instead of building a second one. If injection throws, the field stays
                // set, and later calls return that instance without retrying the injection.
                injector.injectMembers(created);
            }
            // Every caller, first or later, gets this same instance.
            return helper;
        }
    }
}
