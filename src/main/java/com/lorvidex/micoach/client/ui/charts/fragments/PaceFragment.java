/*
 * Pace chart screen built on the shared chart fragment base, supplying the title, average pace
 * headline, axes, series, loaders, ranges and annotations. An optional heart-rate overlay is read
 * from the arguments as an AdditionalChartType. Only HEART_RATE adds the passive heart-rate series
 * and the altitude button, and every other value gives a pace-only chart. In makeRanges each axis
 * falls back to a fit-to-data range when fitToData is set or its zone bounds are missing. The
 * average line is drawn at the negated average pace.
 */
package com.lorvidex.micoach.client.ui.charts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.charts.ShinobiChartFragment;
import com.lorvidex.micoach.client.ui.charts.ShinobiDataLoader;
import com.lorvidex.micoach.client.ui.charts.ShinobiSeriesFactory;
import com.lorvidex.micoach.client.ui.charts.factories.PaceAxisFactory;
import com.lorvidex.micoach.client.ui.charts.factories.PaceWithHeartRateAxisFactory;
import com.lorvidex.micoach.client.ui.charts.loaders.AltitudeLoader;
import com.lorvidex.micoach.client.ui.charts.loaders.HeartRateLoader;
import com.lorvidex.micoach.client.ui.charts.loaders.PaceLoader;
import com.lorvidex.micoach.client.util.TimeUtils;
import com.lorvidex.micoach.ui.charts.model.AxisFactory;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.RangeSetter;
import com.lorvidex.micoach.ui.charts.model.SeriesFactory;
import com.lorvidex.micoach.ui.charts.rangesetter.FitToDataAxisRangeSetter;
import com.lorvidex.micoach.ui.charts.rangesetter.MiCoachZoneRangeSetter;
import com.lorvidex.micoach.ui.charts.view.HeadlineView;

public class PaceFragment extends ShinobiChartFragment {
	
	private static final String ADDITIONAL_CHART_TYPE_KEY = "additionalChartTypeKey";
	/**
	 * Multiplier that turns the average pace into the negative value used for the average line
	 * annotation.
	 */
	private final int TO_NEGATIVE = -1;
	
	private AdditionalChartType additionalChartType;

	public static PaceFragment newInstance(AdditionalChartType additionalChartType) {
		PaceFragment pf = new PaceFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ADDITIONAL_CHART_TYPE_KEY, additionalChartType);
		pf.setArguments(bundle);
		return pf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		HeadlineView.HeadlinePresenter headlinePresenter = this.getHeadlinePresenter();
		headlinePresenter.setTitle(getResources().getString(R.string.kCoachingMethodPaceStr).toUpperCase());
		headlinePresenter.updateWorkoutValues(this.makeAverageValue(), this.getString(R.string.charts_average_abbreviation), this.makeAverageUnit(), this.makeScoreValue(), this.makeScoreUnit(), "SCORE");
		// The checkbox text is set for every chart type, even when no heart-rate series is loaded.
		headlinePresenter.setCheckboxText(this.getString(R.string.charts_hr_analysis));
		//we show altitude button only if we show hr as well
		if (this.getAdditionalChartType() == AdditionalChartType.HEART_RATE) {
			setAltitudeButtonEnabled(true);
		}
		return root;
	}

	@Override
	protected String makeAverageUnit() {
		// A metric distance unit gives minutes per kilometre, and any other unit value falls
		// through to minutes per mile.
		return getChartData().getDistanceUnit().intValue() == UnitsOfMeasurement.METRIC.getValue() ? getResources().getString(R.string.kMinPerKilometerAbbrevStr) : getResources()
				.getString(R.string.kMinPerMileAbbrevStr);
	}

	@Override
	protected String makeAverageValue() {
		Float averagePace = getChartData().getAveragePace();
		// Placeholder kept when the average pace is null, infinite or NaN.
		String avgValue = "-:--";
		if (averagePace != null && !averagePace.isInfinite() && !averagePace.isNaN()) {
			// Rounds to the nearest whole second, e.g. 329.6 becomes 330 before TimeUtils formats
			// it.
			int avgPaceInSeconds = Math.round(averagePace);
			avgValue = TimeUtils.secondsToTimeString(avgPaceInSeconds, 1);
		}
		return avgValue;
	}

	@Override
	protected void makeAnotations() {
		//if we set range etc. to fit to data, we use this data, otherwise we use user's data
		MiCoachZoneBound[] miCoachZoneBounds;
		if (!fitToData) {
			miCoachZoneBounds = getChartData().getPaceBounds();
		} else {
			miCoachZoneBounds = getFitToDataZoneBounds(getChartData().getMinPace(), getChartData().getMaxPace(), getChartData().getPaceBounds(), true);
		}
		
		// Zone bands are drawn only when the chart data allows it, but interval bands below still
		// use the same bounds.
		if (getChartData().displayIntensityBounds()) {
			getMiCoachZoneAnnotator().annotateChart(miCoachZoneBounds);
		}
		
		// Interval bands are drawn only when the coaching method value is 2.
		if (getChartData().getCoachingMethod().intValue() == 2) {
			getWorkoutIntervalAnnotator().annotateChart(getChartData().getWorkoutIntervals(), miCoachZoneBounds);
		}

		Float averagePace = getChartData().getAveragePace();
		// An average of 330 puts the line at -330, and a null or zero average puts it at 0; NaN
		// and infinity are not filtered here.
		addAverageLineAnnotation(averagePace != null && averagePace.floatValue() != 0 ? averagePace.floatValue() * TO_NEGATIVE : 0);
	}

	@Override
	protected void makeRanges() {
		RangeSetter paceRangeSetter;
		// Each axis is decided on its own, so pace can use zone bounds while heart rate falls back
		// to fitting the data.
		if (hasBoundsData(getChartData().getPaceBounds()) && !fitToData) {
			paceRangeSetter = new MiCoachZoneRangeSetter(getChartData().getPaceBounds(), getResources());
		} else {
			paceRangeSetter = new FitToDataAxisRangeSetter(getResources());
		}

		RangeSetter heartRateRangeSetter;
		// A heart-rate setter is built even when no heart-rate series is loaded.
		if (hasBoundsData(getChartData().getHeartRateBounds()) && !fitToData) {
			heartRateRangeSetter = new MiCoachZoneRangeSetter(getChartData().getHeartRateBounds(), getResources());
		} else {
			heartRateRangeSetter = new FitToDataAxisRangeSetter(getResources());
		}

		// The dominant axis carries pace and the passive axis carries heart rate.
		getSeriesAndAxisManager().getDominantAxisManager().setRangeSetter(paceRangeSetter);
		getSeriesAndAxisManager().getPassiveAxisManager().setRangeSetter(heartRateRangeSetter);

	}
	
	

	@Override
	protected boolean fitToDataEnabled() {
		return true;
	}

	@Override
	protected AxisFactory getAxisFactory() {
		// Must agree with getPassiveDataLoader, which adds heart rate only for HEART_RATE.
		return getAdditionalChartType() == AdditionalChartType.HEART_RATE ? new PaceWithHeartRateAxisFactory() :  new PaceAxisFactory();
	}

	@Override
	protected SeriesFactory getSeriesFactory() {
		return new ShinobiSeriesFactory();
	}

	@Override
	protected ShinobiDataLoader<Long, Double> getDominantDataLoader() {
		return new PaceLoader();
	}

	@Override
	protected ShinobiDataLoader<Long, Double> getElevationDataLoader() {
		return new AltitudeLoader();
	}

	@Override
	protected ShinobiDataLoader<Long, Double> getPassiveDataLoader() {
		// Null means there is no passive series.
		return getAdditionalChartType() == AdditionalChartType.HEART_RATE ? new HeartRateLoader() : null;
	}

	/**
	 * Reads the argument lazily on first use and caches it.
	 */
	private AdditionalChartType getAdditionalChartType() {
		if (additionalChartType == null) {
			additionalChartType = (AdditionalChartType) getArguments().getSerializable(ADDITIONAL_CHART_TYPE_KEY);
		}
		return additionalChartType;
	}

}
