/*
 * Measures how long GPS searched at workout start, using timestamps kept in local settings, and
 * logs that duration once through FlurryUtil. logGpsSearchingEvent logs it, clears the timestamps
 * and sets the sent flag; resetGpsEventSentData clears the flag and timestamps again.
 */
package com.lorvidex.micoach.utils;

import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

public class GpsLogUtils {

	private static final long MILLIS_TO_SECONDS = 1000;

	private final FlurryUtil flurryUtil;
	private LocalSettingsService localSettingsService;

	@Inject
	public GpsLogUtils(FlurryUtil flurryUtil, LocalSettingsService localSettingsService)
	{
		this.flurryUtil = flurryUtil;
		this.localSettingsService = localSettingsService;
	}

	public void logGpsSearchingEvent()
	{
		if (!localSettingsService.isGpsSearchingEventSent())
		{
			// Stays 0 when no start time is stored, so a duration of 0 is logged.
			long searchingTime = 0;
			if (localSettingsService.getGpsSearchingEventStartTime() != 0)
			{
				if (localSettingsService.getGpsStopSearchingEventRecorded() != 0)
				{
					// A recorded stop time takes priority; start 10000 ms and stop 25500 ms give
					// 15 seconds, since integer division truncates.
					searchingTime = (localSettingsService.getGpsStopSearchingEventRecorded() - localSettingsService
							.getGpsSearchingEventStartTime()) / MILLIS_TO_SECONDS;
				}
				else
				{
					// With no stop time, the search is measured up to the current time.
					searchingTime = getSearchingGpsTimeInSeconds();
				}
			}
			flurryUtil.logSingleParam("GPS searching on start workout", "duration", String.valueOf(searchingTime));

			// With the flag set, later calls do nothing until resetGpsEventSentData runs.
			localSettingsService.setGpsSearchingEventStartTime(0);
			localSettingsService.setGpsSearchingStopEvent(0);
			localSettingsService.setGpsSearchingEventSent(true);
		}
	}
	
	private long getSearchingGpsTimeInSeconds() {
		long retVal = 0;
		if (localSettingsService.getGpsSearchingEventStartTime() != 0) {
			retVal = (System.currentTimeMillis() - localSettingsService.getGpsSearchingEventStartTime()) / MILLIS_TO_SECONDS;
		}
		return retVal;
	}

	public boolean isGpsEventSent()
	{
		return localSettingsService.isGpsSearchingEventSent();
	}

	public void resetGpsEventSentData()
	{
		localSettingsService.setGpsSearchingEventSent(false);
		localSettingsService.setGpsSearchingEventStartTime(0);
		localSettingsService.setGpsSearchingStopEvent(0);
	}

	public void logGpsSearchingCancelEvent()
	{
		// Nothing is cleared here, and 0 is logged if no start time is stored.
		flurryUtil.logSingleParam("GPS searching canceled", "duration", String.valueOf(getSearchingGpsTimeInSeconds()));
	}

}
