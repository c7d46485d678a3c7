/*
 * Singleton registry of achievement observables keyed by activity type and filter type, so
 * repeated requests for one key share an observable and its cached data. Entries are created on
 * demand and never removed. reset and resetAllExceptNone walk every registered observable,
 * optionally invalidating its database cache before resetting it.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.content.Context;
import android.util.SparseArray;

import com.lorvidex.micoach.client.store.domain.user.AchievementFilterType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.ProfileAchievementsService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class DefaultSingleAchievementProviderService implements SingleAchievementProviderService {

    /**
     * Integer keys come from getAchievementProvider's key formula.
     */
    private final SparseArray<ProfileAchievementsObservable> providers = new SparseArray<>();

    private final Context context;

    /**
     * Field-injected, so these are null until injection completes; getAchievementProvider must not
     * run before then.
     */
    @Inject
    private ProfileAchievementsService profileAchievementsService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    public DefaultSingleAchievementProviderService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public ProfileAchievementsObservable getAchievementProvider(ActivityTypeId typeId, @AchievementFilterType int type) {
        int activityTypeInt = typeId.getId();
        // Filter type 1 keys on the activity id alone, and any other filter type adds
        // typeId.hashCode(). So id 3 with type 1 gives key 3, and every other type for that typeId
        // gives 3 plus its hash and shares one observable.
        int id = activityTypeInt + (type == 1 ? 0 : typeId.hashCode());
        ProfileAchievementsObservable provider = providers.get(id);

        if (provider == null) {
            // Each new observable receives this registry's injected services and the application
            // context.
            provider = new DefaultProfileAchievementsObservable(context, profileAchievementsService, localSettingsService, languageCodeProvider);
            providers.put(id, provider);
        }
        return provider;
    }

    @Override
    public void reset(boolean invalidateDbCache) {
        for (int i = 0; i < providers.size(); i++) {
            ProfileAchievementsObservable provider = providers.valueAt(i);
            if (provider != null) {
                // The database cache is invalidated before reset, so the reset observable cannot
                // reload stale cached rows.
                if (invalidateDbCache) {
                    provider.invalidateDbCache();
                }
                provider.reset();
            }
        }
    }

    @Override
    public void resetAllExceptNone(boolean invalidateDbCache) {
        for (int i = 0; i < providers.size(); i++) {
            // The cast holds because the registry only ever stores
            // DefaultProfileAchievementsObservable instances.
            DefaultProfileAchievementsObservable provider = (DefaultProfileAchievementsObservable) providers.valueAt(i);
            if (provider != null) {
                // Reference comparison; an observable never subscribed has a null typeId, which
                // counts as not NONE and is reset.
                if (provider.typeId != ActivityTypeId.NONE) {
                    if (invalidateDbCache) {
                        provider.invalidateDbCache();
                    }
                    provider.reset();
                }
            }
        }
    }
}
