/*
 * Delivers profile achievements filtered by activity type and achievement filter type. subscribe
 * stores the type id, single-page flag and filter. The first createDataProvider call then builds
 * one ProfileAchievementsProvider from these values and the device locale, and later calls reuse
 * it. Later subscriptions push the new type id and filter into the existing provider and clear the
 * cached data. The single-page flag and the locale are read only when the provider is first built.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.store.domain.user.AchievementFilterType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.ProfileAchievementsService;
import com.lorvidex.micoach.ui.home.me.profile.ProfileAchievementsData;
import com.google.inject.Inject;

public class DefaultProfileAchievementsObservable extends ProfileAchievementsObservable {

    private ProfileAchievementsService profileAchievementsService;
    private LocalSettingsService localSettingsService;
    private ProfileAchievementsProvider provider;
    private Context context;
    private boolean singlePage;
    private @AchievementFilterType
    int achievementType;

    private LanguageCodeProvider languageCodeProvider;

    /**
     * Public so the registry can compare it with ActivityTypeId.NONE; it is null until the first
     * subscribe.
     */
    public ActivityTypeId typeId;

    @Inject
    public DefaultProfileAchievementsObservable(Context context,
                                                ProfileAchievementsService profileAchievementsService,
                                                LocalSettingsService localSettingsService,
                                                LanguageCodeProvider languageCodeProvider) {
        this.context = context.getApplicationContext();
        this.profileAchievementsService = profileAchievementsService;
        this.localSettingsService = localSettingsService;
        this.languageCodeProvider = languageCodeProvider;
    }

    @Override
    protected AbstractDataProvider<ProfileAchievementsData> createDataProvider(DataProviderListener<ProfileAchievementsData>  listener) {
        if (provider == null) {
            // The device locale and singlePage are captured once here; later changes to either do
            // not reach this provider.
            provider = new ProfileAchievementsProvider(context, listener, false, false, profileAchievementsService, localSettingsService, languageCodeProvider.getDeviceLocale(), typeId, singlePage);
            provider.setAchievementType(achievementType);
        }
        return provider;
    }

    @Override
    public Disposable subscribe(Observer<ProfileAchievementsData> uiObserver, ActivityTypeId typeId, boolean forceFetchFromSource, boolean singlePage, @AchievementFilterType int type) {
        this.typeId = typeId;
        this.singlePage = singlePage;
        this.achievementType = type;

        if (provider != null) {
            // Clearing the cache forces a reload with the new filter; singlePage is not forwarded
            // to an existing provider.
            setCachedData(null); // drop cached data so the provider runs again for the new filter
            provider.setTypeId(typeId);
            provider.setAchievementType(type);
        }
        // Only forceFetchFromSource is passed on; the base two-argument subscribe decides the
        // remaining behaviour.
        return subscribe(uiObserver, forceFetchFromSource);
    }

}
