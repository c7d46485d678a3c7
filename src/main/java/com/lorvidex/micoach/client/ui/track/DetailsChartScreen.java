/*
 * Shows a chart of workout data for the workout whose timestamp is stored in local settings. When
 * a client instance exists, onCreate loads the layout and fills the fragment's chart with a
 * generated sine curve. A legacy path reads the workout's reading events into parallel lists,
 * styles one XY plot per available channel, and then logs lap split tables and workout and
 * settings details. Each helper calls getSelectedWorkout again, so each one queries the workout
 * store separately. Lap tables, intervals and settings go only to the log and are not shown on
 * screen.
 */
package com.lorvidex.micoach.client.ui.track;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.ui.charts.adapter.FireableDataAdapter;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.micoach.client.util.TimeSeriesUtils;
import com.lorvidex.micoach.client.util.TimeUtils;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService;
import com.lorvidex.utils.UtilsMath;
import com.androidplot.ui.AnchorPosition;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.ui.TextOrientationType;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.google.inject.Inject;
import com.shinobicontrols.charts.ChartFragment;
import com.shinobicontrols.charts.DataPoint;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.ShinobiChart;

import de.akquinet.android.androlog.Log;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity holding the chart screen; the injected services supply the stored workout selection,
 * the workout data and lap services, user zones and local settings.
 */
@Deprecated
public class DetailsChartScreen extends AdidasBaseActivity
{

	/**
	 * Fraction of the elevation range added below the minimum and above the maximum; for a range
	 * of 200 the cast gives (int) 20 on each side.
	 */
	private static final float CHART_PADDING_PERCENT = 0.1f;
	/**
	 * Filled with nothing here and passed as the filter to the reading iterator, so which events
	 * come back depends on the data service.
	 */
	private static final Set<Byte> EVENT_CODE_FILTER;
	static
	{
		EVENT_CODE_FILTER = new HashSet<Byte>();
	}

	/** The logger for this class. */
	private Logger logger = LoggerFactory.getLogger(DetailsChartScreen.class);

	@Inject
	private ImageCacheService cacheService;
	@Inject
	private CompletedWorkoutService completedWorkoutService;
	@Inject
	private ConditionService conditionService;
	@Inject
	private GlobalSettingsService globalSettingsService;
	@Inject
	private LocalSettingsService localSettingsService;
	@Inject
	private UserProfileService userProfileService;
	@Inject
	private WorkoutDataFactory workoutDataFactory;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The superclass runs first so the injected fields and the action bar exist before they
		// are used below.
		super.onCreate(savedInstanceState);

		// Without a client instance the activity closes itself, and the else branch keeps the
		// layout and chart from being set up.
		if (Client.getInstance() == null)
		{
			finish();
		}
		else
		{
			setContentView(R.layout.details_chart_screen_charts);

			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null)
			{
				actionBar.setDisplayHomeAsUpEnabled(true);
			}

			// The workout is only logged here; it is null when no timestamp was stored or the
			// lookup failed.
			CompletedWorkout woStore = getSelectedWorkout();
			if (woStore != null)
			{
				Log.d("charts", "workoutstore id: " + woStore.getCompletedWorkoutId() + "  ts: " + woStore.getWorkoutTs());
			}

			// In landscape the text view is removed from layout (GONE, not just hidden), leaving
			// its space to the chart.
			if (isScreenLandscape())
			{
				findViewById(R.id.TextView01).setVisibility(View.GONE);
			}

			// The cast assumes the layout declares a ChartFragment with this id; the chart is
			// taken from it before it is configured.
			ChartFragment chartFragment = (ChartFragment)getFragmentManager().findFragmentById(R.id.chart01);
			ShinobiChart chart = chartFragment.getShinobiChart();

			chart.setTitle("My First Chart");
			chart.setLicenseKey("XYZ"); // Change this to your LicenseKey

			 // The chart gets its axes and one line series from createCharts.
			 createCharts(chart);
		}
	}

	/**
	 * The up (home) button closes the screen and reports the item as handled; every other item
	 * goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Reads the stored timestamp with a default of -1, so only values of 0 or more trigger a
	 * lookup. Returns null when no timestamp is stored or the lookup throws DataAccessException,
	 * which is logged instead of thrown.
	 */
	public CompletedWorkout getSelectedWorkout()
	{
		long lastSelectedWorkoutTS = localSettingsService.getRawUserInfoLong(
				6369347107918412502L, -1L);

		CompletedWorkout woStore = null;

		if (lastSelectedWorkoutTS > -1)
		{
			try
			{
				woStore = completedWorkoutService.findWorkoutByTimestamp(lastSelectedWorkoutTS);
			}
			catch (DataAccessException e)
			{
				logger.warn("No sutch a completed workout: ts:" + lastSelectedWorkoutTS, e);
			}
		}

		return woStore;
	}

	/**
	 * Landscape means strictly wider than tall, so a square display counts as portrait.
	 */
	private boolean isScreenLandscape()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();

		if (dm.widthPixels > dm.heightPixels)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Sets numeric x and y axes and adds one line series of 100 points with x = π·i/25 and y =
	 * sin(x). x runs from 0 to 99π/25 ≈ 12.44, just short of two full periods (4π ≈ 12.57), with
	 * 50 points per period.
	 */
	private void createCharts(ShinobiChart chart)
	{
		// Setup the X Axis for the chart
        NumberAxis xAxis = new NumberAxis();
        chart.setXAxis(xAxis);
        
        // Setup the Y Axis for the chart
        NumberAxis yAxis = new NumberAxis();
        chart.setYAxis(yAxis);
        
        // Setup Data Adapters to supply the chart with data
        FireableDataAdapter<Double, Double> dataAdapter1 = new FireableDataAdapter<Double, Double>();
        for (int i = 0; i < 100; i++) 
        {
        	double angle = Math.PI * i / 25;
        	dataAdapter1.add(new DataPoint<Double, Double>(angle, Math.sin(angle)));
			}
        
        // Setup a series for the chart
     	LineSeries series1 = new LineSeries();
 
     	// Assign the Data Adapter to the series
     	series1.setDataAdapter(dataAdapter1);
 
     	// Add the series to the chart
     	chart.addSeries(series1);
        
        
	}

	/**
	 * Needs a selected workout; the info log below dereferences it without a null check. Builds
	 * five parallel lists from the readings and then draws the heart rate, speed, stride and
	 * elevation plots that the workout's flags allow.
	 */
	private void createLegacyChart()
	{
		CompletedWorkout woStore = getSelectedWorkout();

		logger.info("Create charts for workoutID: " + Integer.toString(woStore.getCompletedWorkoutId()));

		List<Integer> hrProfile = new Vector<Integer>();
		List<Integer> rawSpeedProfile = new Vector<Integer>();
		List<Integer> strideProfile = new Vector<Integer>();
		List<Integer> elevationProfile = new Vector<Integer>();
		List<Integer> timeProfile = new Vector<Integer>();

		try
		{
			Iterator<? extends ReadingEvent> readings = workoutDataFactory.createDataService(woStore).getReadingEventsIterator(EVENT_CODE_FILTER);

			// Zero marks that no starting time has been taken yet.
			Long initialTime = (long)0;

			while (readings.hasNext())
			{
				ReadingEvent currentReading = readings.next();
				// Markers and events without a reading are skipped and add nothing to the
				// profiles.
				if (currentReading.isMarker() || !currentReading.hasReading())
				{
					continue;
				}
				// A reading is kept if any one channel is positive, and all five lists get an
				// entry together, so they always have the same length.
				if (currentReading.getHrm() > 0 || currentReading.getSpeed() > 0 || currentReading.getAltitude() > 0 || currentReading.getStrideRate() > 0)
				{
					if (initialTime == 0)
					{
						// The first kept reading sets the zero point of the time axis.
						initialTime = currentReading.getTimestamp();
					}
					// The cast applies to the difference before the division; a difference of 2550
					// becomes 2550 / 100 = 25, with the remainder dropped.
					timeProfile.add((int) (currentReading.getTimestamp() - initialTime) / 100);
					hrProfile.add(currentReading.getHrm());
					rawSpeedProfile.add(currentReading.getSpeed());
					elevationProfile.add(currentReading.getAltitude());
					strideProfile.add(currentReading.getStrideRate());
				}
			}
		}
		catch (Exception e)
		{
			logger.warn("No readings for completed workout " + woStore.getWorkoutName(), " :", e);
		}

		// These durations are based on the sample count taken as seconds; with 300 samples they
		// are 600, 300, 150 and 300 / 20 = 15 seconds.
		logger.info("Formatted double workout duration: " + TimeUtils.secondsToTimeString(timeProfile.size() * 2L, 2));
		logger.info("Formatted workout duration: " + TimeUtils.secondsToTimeString(timeProfile.size(), 2));
		logger.info("Formatted half workout duration: " + TimeUtils.secondsToTimeString(timeProfile.size() / 2L, 1));
		logger.info("Formatted twentieth workout duration: " + TimeUtils.secondsToTimeString(timeProfile.size() / 20L, 1));

		// The heart rate axis runs from the lower bpm bound of zone 1 to the upper bpm bound of
		// zone 4.
		if (woStore.isWorkoutUsedHrm())
		{
			// TODO apply user offset
			styleChart((XYPlot) findViewById(R.id.hrXYPlot), getIntegerSeries(timeProfile, hrProfile),
					userProfileService.getZoneForColorId(1).getLowerBpmBoundary(),
					userProfileService.getZoneForColorId(4).getUpperBpmBoundary());
		}
		else
		{
			logger.info("No heart rate data available.");
		}

		if (woStore.isWorkoutUsedSs())
		{
			// TODO: use user settings for units
			// TODO apply user offset
			if (TimeSeriesUtils.getMean(rawSpeedProfile) > 0) // Speed ok?
			{
				List<Float> speedProfile = convertSpeedSeries(rawSpeedProfile);
				styleChart((XYPlot) findViewById(R.id.speedXYPlot), getFloatSeries(timeProfile, speedProfile),
						Math.round(UtilsMath.thousandthMetersPerSecToKph((userProfileService.getZoneForColorId(1).getSlowSpeedBoundary()))),
						Math.round(UtilsMath.thousandthMetersPerSecToKph((userProfileService.getZoneForColorId(4).getFastSpeedBoundary()))));
			}

			// The stride plot is drawn whenever the speed-sensor flag is set, using the exact
			// minimum and maximum without padding.
			styleChart((XYPlot) findViewById(R.id.strideXYPlot), getIntegerSeries(timeProfile, strideProfile),
					TimeSeriesUtils.getMinimum(strideProfile), TimeSeriesUtils.getMaximum(strideProfile));
		}
		else
		{
			logger.info("No speed data available.");
		}

		// The elevation axis is padded by the padding fraction; with a minimum of 100 and a
		// maximum of 300 the range is 200 and the bounds become 80 and 320.
		if (woStore.isWorkoutUsedGps())
		{
			// TODO apply user offset
			int chartRange = TimeSeriesUtils.getRange(elevationProfile);

			// TODO apply unit conversion

			styleChart((XYPlot) findViewById(R.id.elevationXYPlot), getIntegerSeries(timeProfile, elevationProfile),
					TimeSeriesUtils.getMinimum(elevationProfile) - (int) (CHART_PADDING_PERCENT * chartRange),
					TimeSeriesUtils.getMaximum(elevationProfile) + (int) (CHART_PADDING_PERCENT * chartRange));
		}
		else
		{
			logger.info("No elevation data available.");
		}

		// Both helpers look up the selected workout again and only write to the log.
		printSplitTable();
		retrieveMoreInformation();
	}

	/**
	 * Logs workout attributes, each interval's duration and zone color, the user's coaching and
	 * unit settings, and selected zone bounds. Needs a selected workout whose interval workout is
	 * present, since both are dereferenced.
	 */
	private void retrieveMoreInformation()
	{
		CompletedWorkout woStore = getSelectedWorkout();

		// TODO handle the following cases:
		// INADEQUATE StrideRate 255 and/or
		// Average
		// field missing

		int activityType = woStore.getActivityTypeId(); //  [NONE(0), RUN(1), WALK(2), CYCLE(3), NORDIC_SKIING(14), STRENGTH_AND_FLEXIBILITY(15), OTHER(999)]
		int avStrideRate = woStore.getAvgStrideRate();
		String coachFeedback = woStore.getCoachFeedback();
		int runScore = woStore.getRunScore();
		Collection<Interval> intervals = woStore.getIntervalWorkout().getIntervals();
		int woType = woStore.getWorkoutType().getIntValue(); // [UNKNOWN(0), FREE(1), CUSTOM(2), PLAN(3),
		// ASSESSMENT_WORKOUT(4), MANUAL(6), STRENGTH_AND_FLEX(9)]
		
		int zonePref = woStore.getZonePreference();
		
		logger.info("Activity type: " + Integer.toString(activityType) + " [NONE(0), RUN(1), WALK(2), CYCLE(3), NORDIC_SKIING(14), STRENGTH_AND_FLEXIBILITY(15), OTHER(999)]");
		logger.info("Stride rate: " + Integer.toString(avStrideRate));
		logger.info("Coach Feedback: " + coachFeedback);
		logger.info("Run score: " + Integer.toString(runScore));
		logger.info("Workout type: " + Integer.toString(woType) + " [UNKNOWN(0), FREE(1), CUSTOM(2), PLAN(3), ASSESSMENT_WORKOUT(4), MANUAL(6), STRENGTH_AND_FLEX(9)]");
		logger.info("Zone preference: " + Integer.toString(zonePref) + " [HR_ZONE_PREFERENCE = 1, PACE_ZONE_PREFERENCE = 2]");
				
		Iterator<Interval> intervalIter = intervals.iterator();
		while (intervalIter.hasNext())
		{
			Interval intval = intervalIter.next();
			logger.info("Interval, length " + Integer.toString(intval.getDuration()) + ", color " + Integer.toString(intval.getZoneColorId()) + " [Time in seconds, BLUE(1), GREEN(2), YELLOW(3), RED(4)]");
		}
		
		// User settings
		int coaching = localSettingsService.getCoachingMethod().getValue();
		int distUnit = localSettingsService.getDistanceUnitPreference().getValue();
		int heightUnit = localSettingsService.getHeightUnitPreference().getValue();
		int lapUnit = localSettingsService.getAutoLapUnits().getValue();
		float lapValue = localSettingsService.getAutoLapValue();
		
		logger.info("Coaching type: " + Integer.toString(coaching) + " [HR_ZONE_PREFERENCE = 1, PACE_ZONE_PREFERENCE = 2]");
		logger.info("Distance unit: " + Integer.toString(distUnit) + " [METRIC(1), IMPERIAL (2)]");
		logger.info("Height unit: " + Integer.toString(heightUnit) + " [METRIC(1), IMPERIAL (2)]");
		logger.info("Lap unit: " + Integer.toString(lapUnit) + " [TIME(0),DISTANCE(1)]");
		logger.info("Lap value: " + Float.toString(lapValue));
		
		// zone color ids: BLUE(1), GREEN(2)
		int blue_low = userProfileService.getZoneForColorId(1).getSlowSpeedBoundary();
		// Speed bounds come from zone 1 and heart rate bounds from zone 2.
		int blue_high = userProfileService.getZoneForColorId(1).getFastSpeedBoundary();
		int green_low = userProfileService.getZoneForColorId(2).getLowerBpmBoundary();
		int green_high = userProfileService.getZoneForColorId(2).getUpperBpmBoundary();
		
		logger.info("Speed lower bound blue: " + Integer.toString(blue_low) + " [mm/s]");
		logger.info("Speed upper bound blue: " + Integer.toString(blue_high) + " [mm/s]");
		logger.info("HR lower bound green: " + Integer.toString(green_low));
		logger.info("HR upper bound green: " + Integer.toString(green_high));
		
		

	}

	/**
	 * Logs one table for auto laps and one for manual laps. Each row holds cumulative distance,
	 * lap duration, lap average heart rate, lap average speed, cumulative time and the average
	 * speed over all laps so far.
	 */
	private void printSplitTable()
	{
		CompletedWorkout woStore = getSelectedWorkout();

		localSettingsService.getAutoLapUnits().getValue();
		localSettingsService.getAutoLapValue();
		// Compared with 1 to choose metric calculation in the lap statistics below.
		int distCalcMethod = localSettingsService.getDistanceUnitPreference().getValue(); // 1: metric, 2: imperial
		// Defaults to 1 when no accessory qualifies; otherwise the last accessory with a non-empty
		// name sets it.
		float calibFactor = 1;

		Collection<DeviceAccessory> devices = woStore.getDeviceAccessories();
		Iterator<DeviceAccessory> deviceIter = devices.iterator();
		DeviceAccessory currDevice;
		while (deviceIter.hasNext())
		{
			currDevice = deviceIter.next();
			if (!currDevice.getName().isEmpty())
			{
				calibFactor = currDevice.getCalibrationFactor();
				logger.info("Device: " + currDevice.getName() + " has calib factor " + currDevice.getCalibrationFactor());
			}
		}

		try
		{
			WorkoutLapService workoutLapService = workoutDataFactory.createDataService(woStore).getLapService();
			Collection<LapMarker> autoLaps = workoutLapService.getLaps(true);
			Object[] autoLapsArray = autoLaps.toArray();

			// With fewer than two auto laps no table is written.
			if (autoLaps.size() < 2)
			{
				logger.info("No auto laps available!");
			}
			else // need at least two auto laps
			{
				logger.info("Auto laps table:");

				float cumulatedDistance = 0;
				long cumulatedWorkoutTime = 0;
				LapMarker currLap;
				WorkoutStatistics lapWorkoutStatistics;
				// The loop stops before the last lap, so n laps give n − 1 rows; with 5 laps, rows
				// are written for laps 0 to 3.
				for (int lapNum = 0; lapNum < autoLapsArray.length - 1; lapNum++)
				{
					currLap = (LapMarker) autoLapsArray[lapNum];

					lapWorkoutStatistics = workoutLapService.calculateLapStatistics(currLap);

					// Distance and time add up across rows, so the last column is the running
					// average speed; if the summed time is still 0, the float division gives NaN
					// or Infinity.
					cumulatedDistance += lapWorkoutStatistics.getTotalDistanceCalibrated(distCalcMethod == 1, calibFactor);
					cumulatedWorkoutTime += lapWorkoutStatistics.getTotalWorkoutDurationSecs();

					logger.info("Row: "
							+ Float.toString(cumulatedDistance) + ", "
							+ TimeUtils.secondsToTimeString(lapWorkoutStatistics.getTotalWorkoutDurationSecs(), 2) + ", "
							+ Integer.toString(lapWorkoutStatistics.getTotalAvgHeartRate()) + ", "
							+ Float.toString(lapWorkoutStatistics.getTotalAvgSpeedCalibrated(distCalcMethod == 1, calibFactor, false)) + ", "
							+ TimeUtils.secondsToTimeString(cumulatedWorkoutTime, 2) + ", "
							+ Float.toString(UtilsMath.kmPerSecToKph(cumulatedDistance / cumulatedWorkoutTime)));
				}
			}

			// Manual laps go through the same table steps as auto laps.
			Collection<LapMarker> manualLaps = workoutLapService.getLaps(false);
			Object[] manualLapsArray = manualLaps.toArray();

			if (manualLaps.size() < 2)
			{
				logger.info("No manual laps available!");
			}
			else
			{
				logger.info("Manual laps table:");

				float cumulatedDistance = 0;
				long cumulatedWorkoutTime = 0;
				LapMarker currLap;
				WorkoutStatistics lapWorkoutStatistics;
				for (int lapNum = 0; lapNum < manualLapsArray.length - 1; lapNum++)
				{
					currLap = (LapMarker) manualLapsArray[lapNum];

					lapWorkoutStatistics = workoutLapService.calculateLapStatistics(currLap);

					cumulatedDistance += lapWorkoutStatistics.getTotalDistanceCalibrated(distCalcMethod == 1, calibFactor);
					cumulatedWorkoutTime += lapWorkoutStatistics.getTotalWorkoutDurationSecs();

					logger.info("Row: "
							+ Float.toString(cumulatedDistance) + ", "
							+ TimeUtils.secondsToTimeString(lapWorkoutStatistics.getTotalWorkoutDurationSecs(), 2) + ", "
							+ Integer.toString(lapWorkoutStatistics.getTotalAvgHeartRate()) + ", "
							+ Float.toString(lapWorkoutStatistics.getTotalAvgSpeedCalibrated(distCalcMethod == 1, calibFactor, false)) + ", "
							+ TimeUtils.secondsToTimeString(cumulatedWorkoutTime, 2) + ", "
							+ Float.toString(UtilsMath.kmPerSecToKph(cumulatedDistance / cumulatedWorkoutTime)));
				}
			}
		}
		catch (Exception e)
		{
			// Both tables share this try, so an exception in the auto-lap part also skips the
			// manual-lap table.
			logger.warn("No markers for completed workout " + woStore.getWorkoutName(), " :", e);
		}

	}

	/**
	 * Pairs x and y values by index into an untitled series; when the lengths differ it logs an
	 * error and returns an empty series.
	 */
	private XYSeries getFloatSeries(List<Integer> xProfile, List<Float> yProfile)
	{
		SimpleXYSeries returnXYSeries;
		if (xProfile.size() != yProfile.size())
		{
			logger.error("Length of x and y profile differs.");
			returnXYSeries = new SimpleXYSeries(new Vector<Float>(), new Vector<Float>(), "");
		}
		else
		{
			returnXYSeries = new SimpleXYSeries(xProfile, yProfile, "");
		}

		return returnXYSeries;
	}

	/**
	 * Works like getFloatSeries, but for integer y values; with the equal-length lists built in
	 * createLegacyChart, the full series is returned.
	 */
	private XYSeries getIntegerSeries(List<Integer> xProfile, List<Integer> yProfile)
	{
		SimpleXYSeries returnXYSeries;
		if (xProfile.size() != yProfile.size())
		{
			logger.error("Length of x and y profile differs.");
			returnXYSeries = new SimpleXYSeries(new Vector<Float>(), new Vector<Float>(), "");
		}
		else
		{
			returnXYSeries = new SimpleXYSeries(xProfile, yProfile, "");
		}
		return returnXYSeries;
	}

	/**
	 * Adds the series with a black line to the plot and paints the plot white with black labels
	 * and grid. It sets the minimum height to a quarter of the screen height and the minimum width
	 * to the full screen width, fixes both axis ranges, and makes the plot visible.
	 */
	private void styleChart(XYPlot plot, XYSeries series, int yMin, int yMax)
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		// Set up formatters
		LineAndPointFormatter format = new LineAndPointFormatter(Color.BLACK, null, null, null);

		// Set up graph formatting
		plot.getGraphWidget().setSize(new SizeMetrics(0, SizeLayoutType.FILL, 0, SizeLayoutType.FILL));

		// Add plot and set size
		plot.addSeries(series, format);
		plot.setMinimumHeight(height / 4);
		plot.setMinimumWidth(width);
		plot.setBackgroundColor(Color.WHITE);

		// Set colors
		plot.getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);
		plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
		plot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainGridLinePaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeGridLinePaint().setColor(Color.BLACK);
		plot.getGraphWidget().setDrawMarkersEnabled(false);

		// Format domain axis
		plot.setDomainStep(XYStepMode.SUBDIVIDE, 6);
		// A "#" pattern prints axis values as whole numbers.
		plot.setDomainValueFormat(new DecimalFormat("#"));
		// The x axis is fixed from 0 to the number of points in the series.
		plot.setDomainBoundaries(0, series.size(), BoundaryMode.FIXED);

		// Format range axis
		plot.setRangeStep(XYStepMode.SUBDIVIDE, 6);
		plot.setRangeValueFormat(new DecimalFormat("#"));
		// The y axis is fixed to the bounds the caller passed in.
		plot.setRangeBoundaries(yMin, yMax, BoundaryMode.FIXED);

		// Place range label
		plot.getRangeLabelWidget().setOrientation(TextOrientationType.HORIZONTAL);
		plot.getRangeLabelWidget().position(
				0f,
				XLayoutStyle.ABSOLUTE_FROM_LEFT,
				0f,
				YLayoutStyle.RELATIVE_TO_TOP,
				AnchorPosition.LEFT_TOP);
		plot.getRangeLabelWidget().getLabelPaint().setColor(Color.BLACK);

		plot.getDomainLabelWidget().position(
				0f,
				XLayoutStyle.ABSOLUTE_FROM_CENTER,
				0f,
				YLayoutStyle.RELATIVE_TO_BOTTOM,
				AnchorPosition.BOTTOM_MIDDLE);
		plot.getDomainLabelWidget().getLabelPaint().setColor(Color.BLACK);

		// The plot is made visible only after all formatting is done.
		plot.setVisibility(View.VISIBLE);
	}

	/**
	 * Converts each raw speed with thousandthMetersPerSecToKph, keeping order and length, so the
	 * result still pairs index by index with the time profile.
	 */
	private List<Float> convertSpeedSeries(List<Integer> rawSpeedProfile)
	{
		List<Float> speedProfile = new Vector<Float>();

		// TODO: use user's current units

		Iterator<Integer> speedIter = rawSpeedProfile.iterator();
		int currentValue;
		while (speedIter.hasNext())
		{
			currentValue = speedIter.next();
			speedProfile.add(UtilsMath.thousandthMetersPerSecToKph(currentValue));
		}
		return speedProfile;
	}

}
