/*
 * Heart-rate chart screen built on the shared chart fragment base, supplying the title, average
 * headline value, axes, series, data loaders, axis ranges and annotations. The extra series is
 * read once from the arguments bundle written by newInstance and cached, and it picks the axis
 * factory, passive loader and passive range setter together. PACE and SPEED add a second series,
 * while NONE and HEART_RATE leave the passive loader null. The inherited fitToData flag chooses
 * between the user's zone bounds and bounds fitted to the recorded data, for both the axis ranges
 * and the zone annotations.
 */
package com.lorvidex.micoach.client.ui.charts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.charts.ShinobiChartFragment;
import com.lorvidex.micoach.client.ui.charts.ShinobiDataLoader;
import com.lorvidex.micoach.client.ui.charts.ShinobiSeriesFactory;
import com.lorvidex.micoach.client.ui.charts.factories.HeartRateAxisFactory;
import com.lorvidex.micoach.client.ui.charts.factories.HeartRateWithPaceAxisFactory;
import com.lorvidex.micoach.client.ui.charts.factories.HeartRateWithSpeedAxisFactory;
import com.lorvidex.micoach.client.ui.charts.loaders.AltitudeLoader;
import com.lorvidex.micoach.client.ui.charts.loaders.HeartRateLoader;
import com.lorvidex.micoach.client.ui.charts.loaders.PaceLoader;
import com.lorvidex.micoach.client.ui.charts.loaders.SpeedLoader;
import com.lorvidex.micoach.ui.charts.model.AxisFactory;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.RangeSetter;
import com.lorvidex.micoach.ui.charts.model.SeriesFactory;
import com.lorvidex.micoach.ui.charts.rangesetter.FitToDataAxisRangeSetter;
import com.lorvidex.micoach.ui.charts.rangesetter.MiCoachZoneRangeSetter;
import com.lorvidex.micoach.ui.charts.view.HeadlineView;

public class HeartRateFragment extends ShinobiChartFragment {
	
	/**
	 * Key under which newInstance stores the extra series type and getAdditionalChartType reads it
	 * back.
	 */
	private static final String ADDITIONAL_CHART_TYPE_KEY = "additionalChartTypeKey";

	/**
	 * Null until the first read from the arguments, which is what triggers that read.
	 */
	private AdditionalChartType additionalChartType;

	/**
	 * Fragments should be created here so the type lands in the arguments bundle;
	 * getAdditionalChartType reads only that bundle.
	 */
	public static HeartRateFragment newInstance(AdditionalChartType additionalChartType) {
		HeartRateFragment hrf = new HeartRateFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ADDITIONAL_CHART_TYPE_KEY, additionalChartType);
		hrf.setArguments(bundle);
		return hrf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		HeadlineView.HeadlinePresenter headlinePresenter = this.getHeadlinePresenter();
		headlinePresenter.setTitle(getResources().getString(R.string.kCoachingMethodHRStr).toUpperCase());
		// The average is whole beats per minute from makeAverageValue, and the score values come
		// from the inherited makers.
		headlinePresenter.updateWorkoutValues(this.makeAverageValue(), this.getString(R.string.charts_average_abbreviation), this.makeAverageUnit(), this.makeScoreValue(), this.makeScoreUnit(), "SCORE");
		// NONE and HEART_RATE have no case, so for them the checkbox text and altitude button are
		// left as the base class set them.
		switch (getAdditionalChartType()) {
			case PACE:
				headlinePresenter.setCheckboxText(this.getString(R.string.charts_pace_analysis));
				setAltitudeButtonEnabled(true);
				break;

			case SPEED:
				headlinePresenter.setCheckboxText(this.getString(R.string.charts_speed_analysis));
				setAltitudeButtonEnabled(true);
				break;
		}
		return root;
	}

	@Override
	protected String makeAverageUnit() {
		return getResources().getString(R.string.kBeatsPerMinuteAbbrevStr);
	}

	@Override
	protected String makeAverageValue() {
		// intValue drops any fractional part, so an average of 142.8 shows as 142.
		return Integer.toString(getChartData().getAverageHeartRate().intValue());
	}

	@Override
	protected void makeAnotations() {
		//if we set range etc. to fit to data, we use this data, otherwise we use user's data
		MiCoachZoneBound[] heartRateBounds;
		if (!fitToData) {
			heartRateBounds = getChartData().getHeartRateBounds();
		} else {
			// Fitted bounds are worked out from the recorded minimum and maximum heart rate
			// together with the user's zone bounds.
			heartRateBounds = getFitToDataZoneBounds(getChartData().getMinHeartRate(), getChartData().getMaxHeartRate(), getChartData().getHeartRateBounds(), true);
		}
		
		getMiCoachZoneAnnotator().annotateChart(heartRateBounds);
		// Interval bands are drawn only when the coaching method value is 1, and they reuse the
		// zone bounds so both sets of bands line up.
		if (getChartData().getCoachingMethod().intValue() == 1) {
			getWorkoutIntervalAnnotator().annotateChart(getChartData().getWorkoutIntervals(), heartRateBounds);
		}

		// Uses the same truncated average as the headline, so the line and the printed number
		// agree.
		addAverageLineAnnotation(getChartData().getAverageHeartRate().intValue());
	}

	@Override
	protected void makeRanges() {
		 
		RangeSetter heartRateRangeSetter;
		RangeSetter secondaryRangeSetter;
		
		// The user's zone bounds drive the heart-rate axis, and the secondary axis takes the pace
		// or speed zone bounds that match the passive series; with no passive series the setter
		// stays null.
		if (!fitToData) {
			heartRateRangeSetter = new MiCoachZoneRangeSetter(getChartData().getHeartRateBounds(), getResources());
			switch (this.getAdditionalChartType()) {
				case PACE:
					secondaryRangeSetter = new MiCoachZoneRangeSetter(getChartData().getPaceBounds(), getResources());
					break;
	
				case SPEED:
					secondaryRangeSetter = new MiCoachZoneRangeSetter(getChartData().getSpeedBounds(), getResources());
					break;
					
				default:
					secondaryRangeSetter = null;
					break;
			}
		} else {
			// In fit-to-data mode a secondary setter is created even when there is no passive
			// series.
			heartRateRangeSetter = new FitToDataAxisRangeSetter(getResources());
			secondaryRangeSetter = new FitToDataAxisRangeSetter(getResources());
		}
		
		// The dominant axis carries heart rate and the passive axis carries the pace or speed
		// series.
		getSeriesAndAxisManager().getDominantAxisManager().setRangeSetter(heartRateRangeSetter);
		getSeriesAndAxisManager().getPassiveAxisManager().setRangeSetter(secondaryRangeSetter);

	}
	
	

	@Override
	protected boolean fitToDataEnabled() {
		return true;
	}

	@Override
	protected AxisFactory getAxisFactory() {
		AxisFactory axisFactory;
		// Must agree with getPassiveDataLoader: a pace or speed axis factory is chosen exactly
		// when a pace or speed loader is.
		switch (this.getAdditionalChartType()) {
			case PACE:
				axisFactory = new HeartRateWithPaceAxisFactory();
				break;
			case SPEED:
				axisFactory = new HeartRateWithSpeedAxisFactory();
				break;
			default:
				axisFactory = new HeartRateAxisFactory();
				break;
		}
		return axisFactory;
	}

	@Override
	protected SeriesFactory getSeriesFactory() {
		return new ShinobiSeriesFactory();
	}

	@Override
	protected ShinobiDataLoader<Long, Double> getDominantDataLoader() {
		return new HeartRateLoader();
	}

	@Override
	protected ShinobiDataLoader<Long, Double> getElevationDataLoader() {
		return new AltitudeLoader();
	}

	@Override
	protected ShinobiDataLoader<Long, Double> getPassiveDataLoader() {
		ShinobiDataLoader<Long, Double> shinobiDataLoader;
		switch (this.getAdditionalChartType()) {
			case PACE:
				shinobiDataLoader = new PaceLoader();
				break;
			case SPEED:
				shinobiDataLoader = new SpeedLoader();
				break;
			default:
				// Null means no passive series, which is the case for NONE and HEART_RATE.
				shinobiDataLoader = null;
				break;
		}
		return shinobiDataLoader;
	}

	/**
	 * Reads the argument lazily on first use and caches it for every later switch.
	 */
	private AdditionalChartType getAdditionalChartType() {
		if (additionalChartType == null) {
			additionalChartType = (AdditionalChartType) getArguments().getSerializable(ADDITIONAL_CHART_TYPE_KEY);
		}
		return additionalChartType;
	}
	
	
}
