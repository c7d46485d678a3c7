/*
 * Bundles the current activity with the user-profile, local-settings, language and global-settings
 * services so UI code can reach them through one object. The constructor is private, so the static
 * create methods are the only way to get an instance. The four-argument form leaves the global
 * settings service null until setGlobalSettingsService supplies one. The activity is held weakly,
 * so the context never keeps a finished activity alive, and every activity-based accessor can
 * return null once it has been collected.
 */
package com.lorvidex.micoach.client.ui.common;

import android.app.Activity;
import android.content.Context;

import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;

import java.lang.ref.WeakReference;

/**
 * 
 * Provides a context for the current user, providing all relevant services.
 * 
 */
public final class UserContext
{
    /**
     * Weak reference: get() yields null after the activity is garbage collected, and getActivity,
     * getContext and getString pass that null on to callers.
     */
    private WeakReference<Activity> activity;
    private UserProfileService userProfileService;
    private LocalSettingsService localSettingsService;
    private LanguageCodeProvider languageCodeProvider;
    private GlobalSettingsService globalSettingsService;

    private UserContext(
            Activity activity,
            UserProfileService userProfileService,
            LocalSettingsService localSettingsService,
            LanguageCodeProvider languageCodeProvider,
            GlobalSettingsService globalSettingsService)
    {
        this.activity = new WeakReference<Activity>(activity);
        this.userProfileService = userProfileService;
        this.localSettingsService = localSettingsService;
        this.languageCodeProvider = languageCodeProvider;
        this.globalSettingsService = globalSettingsService;
    }

    public Activity getActivity()
    {
        return activity.get();
    }

    public Context getContext()
    {
        return getActivity();
    }

    public String getString(int id)
    {
        // Returns null instead of throwing when the activity is gone, so callers must handle a
        // null string.
        return getContext() != null ? getContext().getString(id) : null;
    }

    public UserProfileService getUserProfileService()
    {
        return userProfileService;
    }

    public LocalSettingsService getLocalSettingsService()
    {
        return localSettingsService;
    }

    public String getLanguageCode()
    {
        // Both language accessors dereference the provider directly, so the context must be
        // created with a non-null provider.
        return languageCodeProvider.getLanguageCode();
    }

    public String getDeviceLanguage()
    {
        return languageCodeProvider.getDeviceLocale().getLanguage();
    }

    public GlobalSettingsService getGlobalSettingsService()
    {
        return globalSettingsService;
    }

    /**
     * The only service slot with a setter; it lets callers attach global settings after creating
     * the context with the shorter factory method.
     */
    public void setGlobalSettingsService(GlobalSettingsService globalSettingsService)
    {
        this.globalSettingsService = globalSettingsService;
    }
    
    
    public static UserContext create(
            Activity activity,
            UserProfileService userProfileService,
            LocalSettingsService localSettingsService,
            LanguageCodeProvider languageCodeProvider)
    {
    	return create(activity, userProfileService, localSettingsService, languageCodeProvider, null);
    }

    public static UserContext create(
            Activity activity,
            UserProfileService userProfileService,
            LocalSettingsService localSettingsService,
            LanguageCodeProvider languageCodeProvider,
            GlobalSettingsService globalSettingsService)
    {
        return new UserContext(
                activity, userProfileService, localSettingsService, languageCodeProvider, globalSettingsService);
    }
}
