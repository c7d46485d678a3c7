/*
 * Configures the Guice injector for the app. configure() maps each service interface to one
 * implementation class, and binds a few string, integer and enum constants by name. Several
 * interfaces get more than one implementation, told apart by @Named strings or by annotation
 * types. The Application given to the constructor is kept as a Context so that the @Provides
 * method can read the config type from string resources. All bindings are fixed once, when the
 * injector is built, including the choice of authorization service. ActivityTrackerModule is
 * installed into the same injector, so its keys must not clash with the ones bound here.
 */
package com.lorvidex.micoach.client.inject;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.Config;
import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.BatelliWorkoutListProvider;
import com.lorvidex.micoach.calories.service.CaloriesApi;
import com.lorvidex.micoach.calories.service.CaloriesNativeImpl;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.DefaultApplicationUpgradeService;
import com.lorvidex.micoach.client.activitytracker.bind.ActivityTrackerModule;
import com.lorvidex.micoach.client.data.feed.DefaultFeedManager;
import com.lorvidex.micoach.client.data.feed.FeedManager;
import com.lorvidex.micoach.client.data.feed.LifetimeStatsDefaultObservable;
import com.lorvidex.micoach.client.data.feed.LifetimeStatsObservable;
import com.lorvidex.micoach.client.data.focus.DefaultRunningFocusProviderService;
import com.lorvidex.micoach.client.data.focus.RunningFocusProviderService;
import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.client.service.ApplicationUpgradeService;
import com.lorvidex.micoach.client.service.DefaultSyncWorkoutService;
import com.lorvidex.micoach.client.service.SyncWorkoutService;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.calendar.DefaultCalendarSyncService;
import com.lorvidex.micoach.client.service.configuration.AndroidFilePathProvider;
import com.lorvidex.micoach.client.service.configuration.AppAccountResetService;
import com.lorvidex.micoach.client.service.configuration.ConfigType;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.configuration.ConfigurationOverrider;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDeleteProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.data.DefaultCompletedWorkoutDeleteProviderService;
import com.lorvidex.micoach.client.service.data.DefaultCompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.DefaultCompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.data.DefaultGearsDeleteProviderService;
import com.lorvidex.micoach.client.service.data.DefaultGearsProviderService;
import com.lorvidex.micoach.client.service.data.DefaultGetNarrationVoicesObservable;
import com.lorvidex.micoach.client.service.data.DefaultGetUserProfileObservable;
import com.lorvidex.micoach.client.service.data.DefaultStatsDataProviderService;
import com.lorvidex.micoach.client.service.data.DefaultUploadUserDataObservable;
import com.lorvidex.micoach.client.service.data.DefaultUserDataSyncManager;
import com.lorvidex.micoach.client.service.data.DefaultUserDataSyncService;
import com.lorvidex.micoach.client.service.data.DefaultUserTrainingsProvider;
import com.lorvidex.micoach.client.service.data.GearsDeleteProviderService;
import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.lorvidex.micoach.client.service.data.GetNarrationVoicesObservable;
import com.lorvidex.micoach.client.service.data.GetUserProfileObservable;
import com.lorvidex.micoach.client.service.data.StatsDataProviderService;
import com.lorvidex.micoach.client.service.data.UploadUserDataObservable;
import com.lorvidex.micoach.client.service.data.UserDataSyncManager;
import com.lorvidex.micoach.client.service.data.UserDataSyncService;
import com.lorvidex.micoach.client.service.data.UserTrainingsProvider;
import com.lorvidex.micoach.client.service.data.achievements.DefaultUserAchievementsProviderService;
import com.lorvidex.micoach.client.service.data.achievements.UserAchievementsProviderService;
import com.lorvidex.micoach.client.service.data.activity_tracker.ActivityTrackerDetailObservable;
import com.lorvidex.micoach.client.service.data.activity_tracker.ActivityTrackerHistoryListObservable;
import com.lorvidex.micoach.client.service.data.activity_tracker.ActivityTrackerObservable;
import com.lorvidex.micoach.client.service.data.activity_tracker.DefaultActivityTrackerDetailObservable;
import com.lorvidex.micoach.client.service.data.activity_tracker.DefaultActivityTrackerHistoryListObservable;
import com.lorvidex.micoach.client.service.data.activity_tracker.DefaultActivityTrackerObservable;
import com.lorvidex.micoach.client.service.data.gears.DefaultSingleGearProviderService;
import com.lorvidex.micoach.client.service.data.gears.SingleGearProviderService;
import com.lorvidex.micoach.client.service.data.insights.InsightCacheService;
import com.lorvidex.micoach.client.service.data.insights.InsightCacheServiceImpl;
import com.lorvidex.micoach.client.service.data.me.DefaultMeActivityProgressObservable;
import com.lorvidex.micoach.client.service.data.me.DefaultMeStatsChartObservable;
import com.lorvidex.micoach.client.service.data.me.DefaultProfileAchievementsObservable;
import com.lorvidex.micoach.client.service.data.me.DefaultSingleAchievementProviderService;
import com.lorvidex.micoach.client.service.data.me.DefaultUserActivityTypesObservable;
import com.lorvidex.micoach.client.service.data.me.MeActivityProgressObservable;
import com.lorvidex.micoach.client.service.data.me.MeStatsChartObservable;
import com.lorvidex.micoach.client.service.data.me.ProfileAchievementsObservable;
import com.lorvidex.micoach.client.service.data.me.SingleAchievementProviderService;
import com.lorvidex.micoach.client.service.data.me.UserActivityTypesObservable;
import com.lorvidex.micoach.client.microgoals.AssetsMicroGoalsService;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.service.data.planchooser.DefaultPlansDeleteProviderService;
import com.lorvidex.micoach.client.service.data.planchooser.DefaultPlansProvider;
import com.lorvidex.micoach.client.service.data.planchooser.PlansDeleteProviderService;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.service.data.sf.BackgroundWorkoutAssetsSyncService;
import com.lorvidex.micoach.client.service.data.sf.WorkoutAssetsSyncService;
import com.lorvidex.micoach.client.service.device.android.AndroidDeviceCommonService;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.service.i18n.MiCoachLanguageCodeProvider;
import com.lorvidex.micoach.client.service.metric.DefaultMetricOrderService;
import com.lorvidex.micoach.client.service.metric.MetricOrderService;
import com.lorvidex.micoach.client.service.migration.FirebaseMigrationConfigService;
import com.lorvidex.micoach.client.service.migration.MigrationConfigService;
import com.lorvidex.micoach.client.service.net.SyncStoreProvider;
import com.lorvidex.micoach.client.service.net.communication.task.SyncCompletionListener;
import com.lorvidex.micoach.client.service.net.communication.task.dto.VideoFormat;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.service.scheduler.DiscoverMoreSchedule;
import com.lorvidex.micoach.client.service.scheduler.DiscoverMoreScheduleService;
import com.lorvidex.micoach.client.service.scheduler.ScheduleService;
import com.lorvidex.micoach.client.service.scheduler.WhatsNewSchedule;
import com.lorvidex.micoach.client.service.scheduler.WhatsNewScheduleService;
import com.lorvidex.micoach.client.service.scheduler.app_rating.AppRatingSchedule;
import com.lorvidex.micoach.client.service.scheduler.app_rating.AppRatingScheduleService;
import com.lorvidex.micoach.client.service.scheduler.newsletter.NewsletterSchedule;
import com.lorvidex.micoach.client.service.scheduler.newsletter.NewsletterScheduleService;
import com.lorvidex.micoach.client.service.statistics.OverallStatisticsService;
import com.lorvidex.micoach.client.service.statistics.StatisticsService;
import com.lorvidex.micoach.client.service.util.CrittercismApi;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.sso.AuthorizationService;
import com.lorvidex.micoach.client.sso.FacebookSocialLoginService;
import com.lorvidex.micoach.client.sso.MiCoachV3AuthorizationService;
import com.lorvidex.micoach.client.sso.SCVAuthorizationService;
import com.lorvidex.micoach.client.sso.SocialLoginService;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.MiCoachMapService;
import com.lorvidex.micoach.client.ui.user.DefaultUserProfileImageService;
import com.lorvidex.micoach.client.ui.user.UserProfileImageService;
import com.lorvidex.micoach.client.util.ImageCacheProvider;
import com.lorvidex.micoach.client.util.ImageDiskCacheProvider;
import com.lorvidex.micoach.client.util.ImageMemoryCacheProvider;
import com.lorvidex.micoach.client.util.NotificationHandler;
import com.lorvidex.micoach.client.util.SimpleNotificationHandler;
import com.lorvidex.micoach.persistency.autoshare.AutoSharePreferences;
import com.lorvidex.micoach.persistency.autoshare.SimpleAutoSharePreferences;
import com.lorvidex.micoach.recovery.ProfileRecoveryService;
import com.lorvidex.micoach.recovery.SimpleProfileRecoveryService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensor.batelli.models.DefaultBatelliWorkoutListProvider;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliAutomaticWorkoutUploadService;
import com.lorvidex.micoach.sensor.batelli.sync.DefaultBatelliDataProvider;
import com.lorvidex.micoach.planchooser.AssetsPlanObjectivesService;
import com.lorvidex.micoach.planchooser.LegacyPlanOfferingService;
import com.lorvidex.micoach.planchooser.PlanObjectivesService;
import com.lorvidex.micoach.planchooser.PlanOfferingService;
import com.lorvidex.micoach.sensors.composite.CompositeSensorServiceProvider;
import com.lorvidex.micoach.sensors.composite.ImplementationChangedListener;
import com.lorvidex.micoach.sensors.service.GoogleLEBatelliSensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLESensorFactory;
import com.lorvidex.micoach.sensors.service.annotation.BatelliSensor;
import com.lorvidex.micoach.ui.home.me.insights.provider.InsightDetailsDefaultObservable;
import com.lorvidex.micoach.ui.home.me.insights.provider.InsightDetailsObservable;
import com.lorvidex.micoach.ui.home.me.voicepack.DefaultNarrationDownloadService;
import com.lorvidex.micoach.ui.home.me.voicepack.NarrationDownloadService;
import com.lorvidex.micoach.ui.home.sync.ActivityTrackingHomeSyncManager;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Provides;
import com.google.inject.name.Names;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main Application Module
 */
public class MiCoachApplicationModule extends AbstractModule {
    /**
     * Application context from the constructor; provideConfigType reads the config type string
     * resource through it.
     */
    private Context context;
    /**
     * Created with getClass(), so a subclass of this module logs under its own class name.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    
    /**
     * Takes the Application rather than any Context, so resources are read from the app-wide
     * context and not from a shorter-lived one.
     */
    @Inject
    public MiCoachApplicationModule(Application applicationContext) {
        this.context = applicationContext;
    }
    
    
    /**
     * Unscoped provider method: Guice calls it for every injected ConfigType, so the string
     * resource is read and parsed again each time.
     */
    @Provides
    public ConfigType provideConfigType() {
        ConfigType configToUSe;
        // The resource must hold the exact name of a ConfigType constant, because valueOf is
        // case-sensitive and does not trim.
        String type = context.getString(R.string.micoachConfigType);
        // Any text that matches no constant, such as a lowercase name or one with a trailing
        // space, throws IllegalArgumentException and lands in the catch.
        try {
            configToUSe = ConfigType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // Injection does not fail here; a mistyped build resource yields PRODUCTION, and this
            // error log line is the only sign of it.
            configToUSe = ConfigType.PRODUCTION;
            logger.error("Wrong configuration type given, falling back to Production config.");
        }
        
        return configToUSe;
    }

    @Override
    protected void configure() {
        // None of the plain bind(...).to(...) lines below set a scope. Whether one instance is
        // shared or a new one is made per injection depends on scope annotations on the
        // implementation class, if it has any.
        bind(FilePathProvider.class).to(AndroidFilePathProvider.class);
        bind(DeviceCommonService.class).to(AndroidDeviceCommonService.class);
        bind(LanguageCodeProvider.class).to(MiCoachLanguageCodeProvider.class);
        bind(NotificationHandler.class).to(SimpleNotificationHandler.class);
        bind(AutoSharePreferences.class).to(SimpleAutoSharePreferences.class);
        // Configuration is bound under two keys. Injection points asking for
        // @Named("baseConfiguration") get Config, while plain Configuration requests get what
        // ConfigurationService supplies. The distinct keys avoid a duplicate-binding error at
        // injector creation.
        bind(Configuration.class).annotatedWith(Names.named("baseConfiguration")).to(Config.class);
        // With toProvider, each unannotated Configuration comes from ConfigurationService.get()
        // rather than from a constructor.
        bind(Configuration.class).toProvider(ConfigurationService.class);
        // ConfigurationService is also bound as ConfigurationOverrider. No scope is set here, so
        // this binding and the provider binding above share one ConfigurationService object only
        // if that class declares a singleton scope.
        bind(ConfigurationOverrider.class).to(ConfigurationService.class);
        bind(StatisticsService.class).to(OverallStatisticsService.class);
        bind(DisplayMetricsProvider.class).to(DisplayMetricsService.class);
        // The generic bound on to() makes the compiler require Client to implement
        // SyncStoreProvider, and the same holds for every interface-to-class line here.
        bind(SyncStoreProvider.class).to(Client.class);
        bind(ReportUtil.ReportListener.class).to(CrittercismApi.class);
        // Fills the static @Inject members of FlurryUtil and ReportUtil when the injector is
        // created. Static calls to them made before that run without those members injected.
        requestStaticInjection(FlurryUtil.class, ReportUtil.class);

        // Named constants: an injection point must use the exact name string and a matching type,
        // or Guice fails when it resolves that point.
        bind(String.class).annotatedWith(Names.named("appIdKey")).toInstance("YOUR_APP_ID");
        bind(String.class).annotatedWith(Names.named("deviceIdKey")).toInstance("android");
        // Bound as Integer; Guice maps an int injection point with the same name to this key as
        // well.
        bind(Integer.class).annotatedWith(Names.named("v3DeviceIdKey")).toInstance(5);


        // bindConstant accepts an enum value, so an @Named("defaultVideoFormat") VideoFormat
        // injection point receives H264.
        bindConstant().annotatedWith(Names.named("defaultVideoFormat")).to(VideoFormat.H264);

        // Only the named key is bound; an unannotated AccountResetService injection point is not
        // served by this line.
        bind(AccountResetService.class).annotatedWith(Names.named("AppAccountResetService")).to(AppAccountResetService.class);
        
        bind(BatelliDataProvider.class).to(DefaultBatelliDataProvider.class);

        checkLeakedCursors();

        bind(SyncCompletionListener.class).to(BatelliAutomaticWorkoutUploadService.class);

        bind(ImplementationChangedListener.class).to(CompositeSensorServiceProvider.class);
        bind(ProfileRecoveryService.class).to(SimpleProfileRecoveryService.class);

        bind(BatelliWorkoutListProvider.class).to(DefaultBatelliWorkoutListProvider.class);
        
        bind(CaloriesApi.class).to(CaloriesNativeImpl.class);

        bind(CompletedWorkoutHistoryProviderService.class).to(DefaultCompletedWorkoutHistoryProviderService.class);
        bind(CompletedWorkoutDetailsProviderService.class).to(DefaultCompletedWorkoutDetailsProviderService.class);
        bind(CompletedWorkoutDeleteProviderService.class).to(DefaultCompletedWorkoutDeleteProviderService.class);
        bind(GearsProviderService.class).to(DefaultGearsProviderService.class);
        bind(SingleGearProviderService.class).to(DefaultSingleGearProviderService.class);
        bind(UserTrainingsProvider.class).to(DefaultUserTrainingsProvider.class);
        bind(UserAchievementsProviderService.class).to(DefaultUserAchievementsProviderService.class);
        bind(SyncWorkoutService.class).to(DefaultSyncWorkoutService.class);
        bind(GearsDeleteProviderService.class).to(DefaultGearsDeleteProviderService.class);
        
        // Merges ActivityTrackerModule's bindings into this injector. A key bound both there and
        // here makes injector creation fail with a duplicate binding.
        install(new ActivityTrackerModule());
        bind(ActivityTrackerObservable.class).to(DefaultActivityTrackerObservable.class);
        bind(ActivityTrackerDetailObservable.class).to(DefaultActivityTrackerDetailObservable.class);
        bind(ActivityTrackerHistoryListObservable.class).to(DefaultActivityTrackerHistoryListObservable.class);

        bind(WorkoutAssetsSyncService.class).to(BackgroundWorkoutAssetsSyncService.class);
        
        bind(StatsDataProviderService.class).to(DefaultStatsDataProviderService.class);

        bind(GetUserProfileObservable.class).to(DefaultGetUserProfileObservable.class);
        
        bind(UploadUserDataObservable.class).to(DefaultUploadUserDataObservable.class);
        
        bind(UserDataSyncManager.class).to(DefaultUserDataSyncManager.class);

        bind(PlansProvider.class).to(DefaultPlansProvider.class);
        bind(PlansDeleteProviderService.class).to(DefaultPlansDeleteProviderService.class);
        bind(PlanOfferingService.class).to(LegacyPlanOfferingService.class);
        bind(PlanObjectivesService.class).to(AssetsPlanObjectivesService.class);
        bind(MicroGoalsService.class).to(AssetsMicroGoalsService.class);
        
        bind(GetNarrationVoicesObservable.class).to(DefaultGetNarrationVoicesObservable.class);

        bind(CalendarSyncService.class).to(DefaultCalendarSyncService.class);
        
        bind(UserProfileImageService.class).to(DefaultUserProfileImageService.class);
        
        bind(MetricOrderService.class).to(DefaultMetricOrderService.class);

        bind(UserDataSyncService.class).to(DefaultUserDataSyncService.class);

        bind(InsightCacheService.class).to(InsightCacheServiceImpl.class);

        bind(MapService.class).to(MiCoachMapService.class);

        // Two BaseSyncManager implementations coexist only because each has its own name. No
        // unannotated BaseSyncManager is bound here, so callers must pick one by name.
        bind(BaseSyncManager.class).annotatedWith(Names.named("ActivityTrackingHomeSyncManager")).to(ActivityTrackingHomeSyncManager.class);
        bind(BaseSyncManager.class).annotatedWith(Names.named("HomeSyncManager")).to(HomeSyncManager.class);

        // Same pattern for the two image caches: the injected name decides between the memory and
        // the disk implementation.
        bind(ImageCacheProvider.class).annotatedWith(Names.named("ImageMemoryCacheProvider")).to(ImageMemoryCacheProvider.class);
        bind(ImageCacheProvider.class).annotatedWith(Names.named("ImageDiskCacheProvider")).to(ImageDiskCacheProvider.class);

        // SocialLoginService is bound to the Facebook implementation whichever authorization
        // service is chosen below.
        bind(SocialLoginService.class).to(FacebookSocialLoginService.class);

        // The flag is read once while configure() runs, so the authorization implementation is
        // fixed for the injector's lifetime. true selects SCVAuthorizationService and false
        // selects MiCoachV3AuthorizationService. A later change to the flag takes effect only in a
        // newly built injector.
        Class<? extends AuthorizationService> authorizationServiceClass = OurApplication.isFbLoginEnabled()
                ? SCVAuthorizationService.class : MiCoachV3AuthorizationService.class;
        bind(AuthorizationService.class).to(authorizationServiceClass);

        bind(FeedManager.class).to(DefaultFeedManager.class);

        // The four schedule services are told apart by annotation types rather than @Named
        // strings, so injection points use @WhatsNewSchedule, @DiscoverMoreSchedule and so on.
        // Guice rejects an annotation type here unless it is a binding or qualifier annotation.
        bind(ScheduleService.class).annotatedWith(WhatsNewSchedule.class).to(WhatsNewScheduleService.class);
        bind(ScheduleService.class).annotatedWith(DiscoverMoreSchedule.class).to(DiscoverMoreScheduleService.class);
        bind(ScheduleService.class).annotatedWith(AppRatingSchedule.class).to(AppRatingScheduleService.class);
        bind(ScheduleService.class).annotatedWith(NewsletterSchedule.class).to(NewsletterScheduleService.class);

        bind(MeStatsChartObservable.class).to(DefaultMeStatsChartObservable.class);
        bind(InsightDetailsObservable.class).to(InsightDetailsDefaultObservable.class);
        bind(LifetimeStatsObservable.class).to(LifetimeStatsDefaultObservable.class);
        bind(MeActivityProgressObservable.class).to(DefaultMeActivityProgressObservable.class);
        bind(ProfileAchievementsObservable.class).to(DefaultProfileAchievementsObservable.class);
        bind(UserActivityTypesObservable.class).to(DefaultUserActivityTypesObservable.class);

        bind(NarrationDownloadService.class).to(DefaultNarrationDownloadService.class);

        bind(SingleAchievementProviderService.class).to(DefaultSingleAchievementProviderService.class);

        bind(RunningFocusProviderService.class).to(DefaultRunningFocusProviderService.class);

        bind(ApplicationUpgradeService.class).to(DefaultApplicationUpgradeService.class);

        // Only the BatelliSensor-annotated key is bound by this line; a plain
        // GoogleLESensorFactory request is not served by it.
        bind(GoogleLESensorFactory.class).annotatedWith(BatelliSensor.class).to(GoogleLEBatelliSensorFactory.class);

        bind(MigrationConfigService.class).to(FirebaseMigrationConfigService.class);
    }

    private void checkLeakedCursors() {
        // Intentionally empty.
    }
}
