/*
 * Builds the data for a seven-day progress chart of a goal. createDataPoint turns daily statistics
 * into seven running percentages, which become a projection series from target statistics, a
 * this-week series from recorded statistics and, when a previous start date exists, a last-week
 * series. setProgressGraphMeta then adds a 0 to 100 y axis and an x axis of localized weekday
 * abbreviations starting at goalStart. The constructor must run first, because it injects
 * languageCodeProvider, which the weekday labels need. setEmptyProgressData clears the series and
 * draws zero lines instead, while setProgressData appends to whatever series are already held.
 */
package com.lorvidex.micoach.client.ui.microgoals.graph;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.ZoneCalculator;
import com.lorvidex.micoach.client.service.i18n.LanguageService;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.microgoals.graph.GraphAxis.GraphAxisLabel;
import com.google.inject.Inject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import roboguice.RoboGuice;

public class DailyProgressGraphData extends GraphData {
	private static final String LOG_TAG = "DailyProgressData";
	/**
	 * Used only to label the x axis; the data series start from the goal's own start dates
	 * instead.
	 */
	private Calendar goalStart;
	private GoalProgressInfo progressInfo;
	/**
	 * Filled by RoboGuice in the constructor through injectMembers, since this object is created
	 * with new.
	 */
	@Inject
	private LanguageCodeProvider languageCodeProvider;
	
	public DailyProgressGraphData(Context context, Calendar goalStart, GoalProgressInfo progressInfo) {
		this.goalStart = goalStart;
		this.progressInfo = progressInfo;
		RoboGuice.getInjector(context).injectMembers(this);
	}

	public void setProgressData(Context context) {
		Log.d(LOG_TAG, "setProgressData");
		Resources res = context.getResources();
		
		addSerie(createProjectionSerie(res));
		addSerie(createThisWeekSerie(res));
		GraphSerie lastWeekSerie = createLastWeekSerie(res);
		if (lastWeekSerie != null) {
			addSerie(lastWeekSerie);
		}
		
		setProgressGraphMeta(context);
	}
	
	/**
	 * Z index 0 sorts this series before last week (1) and this week (2) in sortSeriesByZIndex.
	 */
	private GraphSerie createProjectionSerie(Resources res) {
		GraphSerie projection = new GraphSerie(PROJECTION, res.getColor(R.color.color_FFDBDBDB), 0);
		projection.setValues(createDataPoint(progressInfo.getGoal().getCurrentStartDate(), true));
		return projection;
	}
	
	/**
	 * Each point is cumulative: statsSum adds every day's statistics, so point n is getPercentDone
	 * of the whole target against days 0 to n, capped at 100, and a value of 130 is stored as 100.
	 * The Calendar passed in is advanced in place, one day per iteration, and ends seven days
	 * later. If progressInfo is null, all seven points stay 0.0.
	 */
	private double[] createDataPoint(Calendar date, boolean targetStats) { 
		double pointValues[] = new double[7];
		if (progressInfo != null) {
			ZoneCalculator zoneCalculator = new ZoneCalculator();
			PerZoneStatistics statsSum = new PerZoneStatistics();
			
			for (int index = 0; index < 7; index++) {
				PerZoneStatistics stats = targetStats ? progressInfo.getTargetStatsFor(date) : progressInfo.getStatsFor(date);
				ZoneCalculator.sum(statsSum, stats);
				int value = zoneCalculator.getPercentDone(
						progressInfo.getTargetStats(), 
						statsSum);
				
				pointValues[index] = Math.min(100, value);
				// Calendar.add on DAY_OF_WEEK moves forward one calendar day, rolling over month
				// ends.
				date.add(Calendar.DAY_OF_WEEK, 1);
			}
		}
		
		return pointValues;
	}
	
	private GraphSerie createThisWeekSerie(Resources res) {
		GraphSerie thisWeek = new GraphSerie(res.getString(R.string.this_week), res.getColor(R.color.black), 2);
		thisWeek.setValues(createDataPoint(progressInfo.getGoal().getCurrentStartDate(), false));
		return thisWeek;
	}

	/**
	 * Returns null when the goal has no previous start date; setProgressData then leaves this
	 * series out.
	 */
	private GraphSerie createLastWeekSerie(Resources res) {
		GraphSerie lastWeek = null;
		Calendar lastWeekStartDate = progressInfo.getGoal().getPrevStartDate();
		
		if (lastWeekStartDate != null) {
			double[] lastWeekPoints = createDataPoint(lastWeekStartDate, false);
			lastWeek = new GraphSerie(res.getString(R.string.last_week), res.getColor(R.color.color_FFDBDBDB), 1);
			
			lastWeek.setValues(lastWeekPoints);
		}
		
		return lastWeek;
	}
	
	public void setEmptyProgressData(Context context){
		Log.d(LOG_TAG, "setEmptyProgressData");
		Resources res = context.getResources();
		
		// Clearing first means this method, unlike setProgressData, replaces earlier series
		// instead of appending to them.
		series.clear();
	
		GraphSerie projection = new GraphSerie(PROJECTION, res.getColor(android.R.color.black), 0);
			
		for (int i = 0; i < 7; i++) {
			projection.addValue(0);
		}
		addSerie(projection);
		
		GraphSerie thisWeekSerie = new GraphSerie(res.getString(R.string.this_week), res.getColor(android.R.color.black), 2);
		
		for (int i = 0; i < 7; i++) {
			thisWeekSerie.addValue(0);
		}
		
		addSerie(thisWeekSerie);
		
		setProgressGraphMeta(context);
	}
	
	public void setProgressGraphMeta(Context context){
		Log.d(LOG_TAG, "createProgressGraphMeta");
		
		ArrayList<GraphAxisLabel> yLabels = new ArrayList<GraphAxisLabel>();
		
		// Eleven labels, 0, 10, up to 100, matching the cap of 100 applied to each data point.
		for(int p=0; p<=10 ;p++) {
			int measurementNumber = p*10;
			
			yLabels.add(new GraphAxisLabel(measurementNumber, String.valueOf(measurementNumber)));
		}
		
		GraphAxis yAxis = new GraphAxis(context.getResources().getString(R.string.percent_sign), yLabels);
		
		String[] weekDayNames = getWeekDayNamesData();
		ArrayList<GraphAxisLabel> xLabels = new ArrayList<GraphAxisLabel>();
		
		for (int d=0; d<weekDayNames.length; d++){
			xLabels.add(new GraphAxisLabel(d, weekDayNames[d]));
		}
		GraphAxis xAxis = new GraphAxis("", xLabels);
		
		setXAxis(xAxis);
		setYAxis(yAxis);
	}

	
	/**
	 * Creates weekDay names for current week (week days for the currently selected goal) 
	 * Format for date: MON, TUE, WED,...(localized)
 	 * @return list with 7 day names for current week
	 */
	private String[] getWeekDayNamesData() {
		// Cloned so that stepping through the week leaves goalStart unchanged for later calls.
		Calendar weekDay = (Calendar)goalStart.clone();
		String[] names = new String[7];
		// The EEE pattern gives the abbreviated weekday name in the locale mapped from the app's
		// language code.
		final SimpleDateFormat sdf = new SimpleDateFormat( "EEE", LanguageService.miCoachLangToLocale(languageCodeProvider.getLanguageCode()) );
		for (int d = 0; d < 7; d++){
			names[d] = sdf.format(weekDay.getTime());
			weekDay.add(Calendar.DAY_OF_MONTH, 1);
		}
		return names;
	}
}
