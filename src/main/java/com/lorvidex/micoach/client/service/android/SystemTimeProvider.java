package com.lorvidex.micoach.client.service.android;

import android.os.SystemClock;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.google.inject.Singleton;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * {@link TimeProvider} using the system clock for time, the android
 * {@link SystemClock} for the time change preventer and
 * {@link Calendar#getInstance()}.
 * 
 */
@Singleton
public class SystemTimeProvider implements TimeProvider {

	/**
	 * Internal calendar to be reused in calculations.
	 */
	private Calendar calendar;

	/**
	 * Internal stored result of the "system time to UTC" offset calculation.
	 */
	private int offset;

	/**
	 * Flag for the time change preventer option.
	 */
	private boolean enabledPreventer;

	/**
	 * First UTC time returned for the preventer.
	 */
	private long preventerFirstSampleUTC;

	/**
	 * First elapsed realtime sampled for the preventer.
	 */
	private long preventerFirstSampleUptime;

	/**
	 * Default constructor.
	 */
	public SystemTimeProvider() {
		// The offset is cached once here and changes only through setupOffset.
		setupOffset();
	}

	/**
	 * Follow our logic to set the calendar and timezone offset.
	 */
	protected void setupOffset() {

		calendar = Calendar.getInstance(TimeZone.getDefault());
		offset = calculateOffset(calendar);
	}

	@Override
	public synchronized void resetTimeChangePreventer(boolean enablePreventer) {

		// When enabled, now() advances from one wall-clock sample by elapsed realtime, so later wall-clock
		// changes do not move it.
		enabledPreventer = enablePreventer;

		if (enablePreventer) {

			setupPreventer();

		} else {

			// Disabling recomputes the cached offset from the current default zone.
			setupOffset();
		}
	}

	/**
	 * Set up the preventer. Collects the UTC and uptime first sample values.
	 */
	private void setupPreventer() {

		preventerFirstSampleUTC = System.currentTimeMillis();
		preventerFirstSampleUptime = SystemClock.elapsedRealtime();
	}

	/**
	 * Gets the UTC computing the sampled UTC + {@link SystemClock#elapsedRealtime()}
	 * delta.
	 * 
	 * @return calculated UTC time.
	 */
	private long getAdjustedUTC() {

		long deltaT = SystemClock.elapsedRealtime() - preventerFirstSampleUptime;

		return preventerFirstSampleUTC + deltaT;
	}

	/**
	 * Returns UTC shifted into the default zone, not epoch UTC. With an offset of 3600000, it is
	 * one hour ahead of currentTimeMillis.
	 */
	@Override
	public synchronized long now() {

		// If the preventer is enabled, return the adjusted UTC. Otherwise, use
		// the current one
		long utcTime = enabledPreventer ? getAdjustedUTC()
				: System.currentTimeMillis();

		// add offset to UTC time to get the date in the system default zone
		return utcTime + offset;
	}

	/**
	 * Cached value. It is not recomputed per call.
	 */
	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public int getOffset(final Calendar calendar) {
		return calculateOffset(calendar);
	}

	/**
	 * Overwrites the shared calendar's time.
	 */
	@Override
	public synchronized int getOffset(final Date date) {
		calendar.setTime(date);
		return calculateOffset(calendar);
	}

	/**
	 * Overwrites the shared calendar's time.
	 */
	@Override
	public synchronized int getOffset(final long timestamp) {
		calendar.setTimeInMillis(timestamp);
		return calculateOffset(calendar);
	}

	@Override
	public synchronized int getOffsetNow() {
		// Refreshes the calendar only. The cached offset returned by getOffset() is unchanged.
		reset();
		return calculateOffset(calendar);
	}

	/**
	 * Offset in milliseconds of the default zone for the calendar's date, including daylight
	 * saving.
	 */
	private int calculateOffset(final Calendar calendar) {
		return TimeZone
				.getDefault()
				.getOffset(
						GregorianCalendar.AD,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH),
						calendar.get(Calendar.DAY_OF_WEEK),
						((calendar.get(Calendar.HOUR_OF_DAY) * 60
								+ calendar.get(Calendar.MINUTE)) * 60
								+ calendar.get(Calendar.SECOND)) * 1000
								+ calendar.get(Calendar.MILLISECOND));
	}

	@Override
	public synchronized void reset() {
		// Only the calendar is replaced. The cached offset stays as it was.
		calendar = Calendar.getInstance(TimeZone.getDefault());
	}
}
