/*
 * Four millisecond timestamps for a current period and the period just before it, so the two can
 * be compared. createForLastXDays builds two back-to-back windows of N whole days ending today.
 * createForMonth builds a calendar month in UTC and the month before it. Each range starts at
 * 00:00:00 on its first day and ends at 23:59:59 on its last; -1 marks a bound that was never set.
 */
package com.lorvidex.micoach.client.service.data.insights.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.util.DateUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class InsightDateObjects implements Parcelable {

	/**
	 * The no-argument constructor puts this into all four fields; it is the "unset" marker.
	 */
	private final static int NON_VALID_TIME_STAMP = -1;

	private long dateStartOfPreviousPeriod;

	private long dateOfEndOfPreviousPeriod;

	private long dateOfStartOfCurrentPeriod;

	private long dateOfEndOfCurrentPeriod;

	/**
	 * The read order must match writeToParcel: previous start, previous end, current start,
	 * current end.
	 */
	protected InsightDateObjects(Parcel in) {
		dateStartOfPreviousPeriod = in.readLong();
		dateOfEndOfPreviousPeriod = in.readLong();
		dateOfStartOfCurrentPeriod = in.readLong();
		dateOfEndOfCurrentPeriod = in.readLong();
	}

	public InsightDateObjects() {
		dateOfEndOfCurrentPeriod = NON_VALID_TIME_STAMP;
		dateOfStartOfCurrentPeriod = NON_VALID_TIME_STAMP;
		dateOfEndOfPreviousPeriod = NON_VALID_TIME_STAMP;
		dateStartOfPreviousPeriod = NON_VALID_TIME_STAMP;
	}

	public long getDateStartOfPreviousPeriod() {
		return dateStartOfPreviousPeriod;
	}

	public void setDateStartOfPreviousPeriod(long dateStartOfPreviousPeriod) {
		this.dateStartOfPreviousPeriod = dateStartOfPreviousPeriod;
	}

	public long getDateOfEndOfPreviousPeriod() {
		return dateOfEndOfPreviousPeriod;
	}

	public void setDateOfEndOfPreviousPeriod(long dateOfEndOfPreviousPeriod) {
		this.dateOfEndOfPreviousPeriod = dateOfEndOfPreviousPeriod;
	}

	public long getDateOfStartOfCurrentPeriod() {
		return dateOfStartOfCurrentPeriod;
	}

	public void setDateOfStartOfCurrentPeriod(long dateOfStartOfCurrentPeriod) {
		this.dateOfStartOfCurrentPeriod = dateOfStartOfCurrentPeriod;
	}

	public long getDateOfEndOfCurrentPeriod() {
		return dateOfEndOfCurrentPeriod;
	}

	public void setDateOfEndOfCurrentPeriod(long dateOfEndOfCurrentPeriod) {
		this.dateOfEndOfCurrentPeriod = dateOfEndOfCurrentPeriod;
	}

	/**
	 * For example, with days = 30 and today D: the current period runs from D-29 00:00:00 to D
	 * 23:59:59, which is 30 days counting both ends. The previous period runs from D-59 00:00:00
	 * to D-30 23:59:59. With days = 1, each period is a single day. One Calendar is stepped
	 * backwards throughout, so the order of the steps matters.
	 */
	public static InsightDateObjects createForLastXDays(int days) {
		InsightDateObjects insightDateObjects = new InsightDateObjects();

		// The end of the current period is 23:59:59 today, regardless of whether "today"s over yet.
		Calendar dayEndCurrent = DateUtils.localtimeTodayToUTCCalendar();
		setSecondBeforeMidnight(dayEndCurrent);
		insightDateObjects.setDateOfEndOfCurrentPeriod(dayEndCurrent.getTimeInMillis());

		dayEndCurrent.add(Calendar.DAY_OF_MONTH, -days + 1); // e.g. 31 days means sub 30 days
		setMidnight(dayEndCurrent);
		insightDateObjects.setDateOfStartOfCurrentPeriod(dayEndCurrent.getTimeInMillis());

		// Moving back one day lands on the last day of the previous period, which gets a 23:59:59
		// end.
		dayEndCurrent.add(Calendar.DAY_OF_MONTH, -1);
		setSecondBeforeMidnight(dayEndCurrent);
		insightDateObjects.setDateOfEndOfPreviousPeriod(dayEndCurrent.getTimeInMillis());

		dayEndCurrent.add(Calendar.DAY_OF_MONTH, -days + 1);
		setMidnight(dayEndCurrent);
		insightDateObjects.setDateStartOfPreviousPeriod(dayEndCurrent.getTimeInMillis());

		return insightDateObjects;
	}

	/**
	 * month is a zero-based Calendar.MONTH value. For example, 2 (March) gives a current period
	 * from March 1 00:00:00 to March 31 23:59:59 UTC. The previous period runs from February 1 to
	 * the last day of February, which is 28 or 29 depending on the year.
	 */
	public static InsightDateObjects createForMonth(int year, int month) {
		InsightDateObjects insightDateObjects = new InsightDateObjects();

		Calendar calendarUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		DateUtils.dateToMidnight(calendarUTC);
		calendarUTC.set(Calendar.YEAR, year);
		calendarUTC.set(Calendar.MONTH, month);
		calendarUTC.set(Calendar.DAY_OF_MONTH, 1);
		insightDateObjects.setDateOfStartOfCurrentPeriod(calendarUTC.getTimeInMillis());
		// getActualMaximum is read after year and month are set, so it gives that month's length.
		calendarUTC.set(Calendar.DAY_OF_MONTH, calendarUTC.getActualMaximum(Calendar.DAY_OF_MONTH));
		setSecondBeforeMidnight(calendarUTC);
		insightDateObjects.setDateOfEndOfCurrentPeriod(calendarUTC.getTimeInMillis());

		// The day is reset to the 1st before stepping back a month, so add() can't clamp a day
		// like 31 into a shorter month. The midnight reset also makes the previous start 00:00:00.
		setMidnight(calendarUTC);
		calendarUTC.set(Calendar.DAY_OF_MONTH, 1);
		calendarUTC.add(Calendar.MONTH, -1);
		insightDateObjects.setDateStartOfPreviousPeriod(calendarUTC.getTimeInMillis());
		calendarUTC.set(Calendar.DAY_OF_MONTH, calendarUTC.getActualMaximum(Calendar.DAY_OF_MONTH));
		setSecondBeforeMidnight(calendarUTC);
		insightDateObjects.setDateOfEndOfPreviousPeriod(calendarUTC.getTimeInMillis());

		return insightDateObjects;
	}

	private static void setMidnight(Calendar calendar) {
		setClock(calendar, 0, 0, 0);
	}

	private static void setSecondBeforeMidnight(Calendar calendar) {
		setClock(calendar, 23, 59, 59);
	}

	/**
	 * This sets only the hour, minute and second; MILLISECOND keeps whatever value the calendar
	 * already had.
	 */
	private static void setClock(Calendar calendar, int hours, int minutes, int seconds) {
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, seconds);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(dateStartOfPreviousPeriod);
		dest.writeLong(dateOfEndOfPreviousPeriod);
		dest.writeLong(dateOfStartOfCurrentPeriod);
		dest.writeLong(dateOfEndOfCurrentPeriod);
	}

	/**
	 * Android's Parcelable machinery looks this field up by name; it delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<InsightDateObjects> CREATOR = new Parcelable.Creator<InsightDateObjects>() {
		@Override
		public InsightDateObjects createFromParcel(Parcel in) {
			return new InsightDateObjects(in);
		}

		@Override
		public InsightDateObjects[] newArray(int size) {
			return new InsightDateObjects[size];
		}
	};
}
