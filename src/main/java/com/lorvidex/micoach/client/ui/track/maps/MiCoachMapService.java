/*
 * Guice singleton that picks the map provider from the user's stored setting and prepares that
 * provider's SDK. The provider type is read from local settings on every call, so initialize acts
 * on whatever is selected at that moment. It runs the Google maps initializer or the Baidu SDK
 * initializer, and throws NotImplementedException for any other type. Play services availability
 * is checked separately and does not change which provider is initialized.
 */
package com.lorvidex.micoach.client.ui.track.maps;

import android.content.Context;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.baidu.mapapi.SDKInitializer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class MiCoachMapService implements MapService {
    private final Context appContext;

    private final LocalSettingsService localSettingsService;

    @Inject
    public MiCoachMapService(final Context context, final LocalSettingsService localSettingsService) {
        // Keeps the application context rather than the caller's, so this singleton does not hold
        // on to an activity.
        this.appContext = context.getApplicationContext();
        this.localSettingsService = localSettingsService;
    }

    @Override
    public MapServiceType getMapServiceType() {
        return MapServiceType.fromValue(localSettingsService.getSelectedMapService());
    }

    @Override
    public boolean isGooglePlayServiceUnavailable() {
        final int GPS_available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(appContext
                .getApplicationContext());
        // Only these three results count as unavailable; any other code, success or not, returns
        // false.
        return GPS_available == ConnectionResult.SERVICE_MISSING
                || GPS_available == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || GPS_available == ConnectionResult.SERVICE_DISABLED;
    }

    @Override
    public void initialize() {
        switch (getMapServiceType()) {
        case Google:
            MapsInitializer.initialize(appContext);
            break;
        case Baidu:
            SDKInitializer.initialize(appContext);
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
    }
}
