package com.lorvidex.micoach.client.service.android;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.receiver.RoboBroadcastReceiver;

/**
 * {@link RoboBroadcastReceiver} updating the time offset when the time zone
 * changes.
 * 
 */
public class TimeZoneChangedBroadcastReceiver extends RoboBroadcastReceiver {

	private static final Logger LOGGER = LoggerFactory.getLogger(TimeZoneChangedBroadcastReceiver.class);

	@Inject
	private SystemTimeProvider systemTimeProvider;

	/**
	 * Default constructor. Will be instantiated by the android platform.
	 */
	public TimeZoneChangedBroadcastReceiver() {
		//empty
	}

	@Override
	protected void handleReceive(final Context context, final Intent intent) {
		super.handleReceive(context, intent);
		LOGGER.debug("TimeZone was changed.");
		// Recomputes the cached offset for the new zone. Time-change-preventer state is left
		// untouched.
		systemTimeProvider.setupOffset();
	}
}
