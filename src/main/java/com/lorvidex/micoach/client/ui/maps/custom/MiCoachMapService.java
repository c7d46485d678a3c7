/*
 * Decides which map library the app uses and prepares it. The choice comes from
 * LocalSettingsService; getSelectedMapService replaces an unset value with Google. canShowMap
 * combines that choice with a Google Play services check. initialize starts the chosen library's
 * SDK, so it must be called before any map of that library is built. The last known camera
 * position is held in memory only and shared by every caller of this singleton.
 */
package com.lorvidex.micoach.client.ui.maps.custom;

import android.content.Context;

import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCameraPosition;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.baidu.mapapi.SDKInitializer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.MapsInitializer;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * A Base implementation of CustomMapService 
 *
 */
@Singleton
public class MiCoachMapService implements MapService
{
	/**
	 * Application context
	 */
	private final Context appContext;
	private final LocalSettingsService localSettingsService;

	/**
	 * Last known camera position
	 */
	private CustomCameraPosition lastKnownCameraPosition;

	/**
	 * Keeps the application context rather than the given one, so this singleton holds no
	 * reference to a shorter-lived context.
	 */
	@Inject
	public MiCoachMapService(final Context context, final LocalSettingsService localSettingsService)
	{
		this.appContext = context.getApplicationContext();
		this.localSettingsService = localSettingsService;
	}

	/**
	 * Passes the raw stored setting through without the -1 default that getSelectedMapService
	 * applies.
	 */
	@Override
	public MapServiceType getMapServiceType()
	{
		Integer value = localSettingsService.getSelectedMapService();
		return MapServiceType.fromValue(value);
	}

	@Override
	public CustomCameraPosition getLastKnownCameraPosition()
	{
		return lastKnownCameraPosition;
	}

	@Override
	public void setLastKnownCameraPosition(CustomCameraPosition cameraPosition)
	{
		lastKnownCameraPosition = cameraPosition;
	}

	/**
	 * Example: Baidu selected returns true whatever Play services report; Google selected, or
	 * nothing selected (-1 becomes Google), returns true only when Play services report SUCCESS.
	 */
	@Override
	public boolean canShowMap()
	{
		final int isGooglePlayServiceAvailable = GoogleApiAvailability.getInstance()
				.isGooglePlayServicesAvailable(appContext.getApplicationContext());
		final int selectedMapService = getSelectedMapService();

		return (isGooglePlayServiceAvailable == ConnectionResult.SUCCESS && selectedMapService == MapServiceType.Google
				.getId()) || selectedMapService == MapServiceType.Baidu.getId();
	}

	@Override public int getSelectedMapService()
	{
		// Example: a stored -1 returns Google's id; any other stored value is returned unchanged.
		int selectedMapService = localSettingsService.getSelectedMapService();
		// -1 means no map service has been selected yet
		if (selectedMapService == -1)
		{
			selectedMapService = MapServiceType.Google.getId();
		}
		return selectedMapService;
	}

	@Override
	public void initialize()
	{
		// Service types other than Google and Baidu throw NotImplementedException instead of
		// starting an SDK.
		switch (getMapServiceType())
		{
			case Google:
			{
				MapsInitializer.initialize(appContext);
				break;
			}
			case Baidu:
			{
				SDKInitializer.initialize(appContext);
				break;
			}
			default:
			{
				throw new NotImplementedException("Map service missing implementation");
			}
		}
	}
}
