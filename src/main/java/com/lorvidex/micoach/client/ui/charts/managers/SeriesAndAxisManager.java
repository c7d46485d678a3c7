package com.lorvidex.micoach.client.ui.charts.managers;

import com.shinobicontrols.charts.Series;
import com.shinobicontrols.charts.ShinobiChart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a convenience wrapper for all series and axis on the shinobi
 * chart object.
 */
public class SeriesAndAxisManager {
	private Logger logger = LoggerFactory.getLogger(getClass());
    private AxisManager timeAxisManager;
    private AxisManager dominantAxisManager;
    private AxisManager passiveAxisManager;
    private AxisManager elevationAxisManager;

	private Series<?> dominantSeries;
    private Series<?> passiveSeries;
    private Series<?> elevationSeries;

    private final ShinobiChart chart;

    /**
     * Only the chart is required here. The axis managers and series come in through setters and
     * must be set before addSeriesAndAxesToChart or the range and tick helpers.
     */
    public SeriesAndAxisManager(ShinobiChart chart) {
    	if (chart == null) {
    		throw new IllegalArgumentException("SeriesAndAxisManager cannot have a null chart.");
    	}
    	this.chart = chart;
    }
    
    /**
     * This method is the first point of instantiation for the axes and series.
     * If any are null, this will throw an IllegalStateException.
     * 
     * Note: elevation and passive series/axes are allowed to be null.
     */
    public void addSeriesAndAxesToChart() {
    	// Only these three values are checked. The time, dominant and passive managers are dereferenced
    	// below, so each must be set. Passive axis and series, and elevation, are handled as optional further down.
    	if (timeAxisManager.getAxis() == null || dominantAxisManager.getAxis() == null || 
    					dominantSeries == null) {
    		throw new IllegalStateException("All axes and series except elevation and passive must be set and non-null.");
    	}
		// The dominant axis becomes the primary Y axis before the extra Y axes are added.
		chart.setXAxis(timeAxisManager.getAxis());
		chart.setYAxis(dominantAxisManager.getAxis());
		if (elevationAxisManager != null && elevationAxisManager.getAxis() != null) {
			chart.addYAxis(elevationAxisManager.getAxis());
		} else {
			logger.warn("Elevation axis is null.");
		}
		if (passiveAxisManager.getAxis() != null) {
			chart.addYAxis(passiveAxisManager.getAxis());
		} else {
			logger.warn("Passive axis is null.");
		}
		// Animation is switched on before each series is handed to the chart.
		if (elevationSeries != null) {
			elevationSeries.enableAnimation(true);
		}
		if (passiveSeries != null) {
			passiveSeries.enableAnimation(true);
		}
		dominantSeries.enableAnimation(true);		
		// Series are added in the order elevation, passive, dominant. Each one pairs the time axis
		// as X with its own Y axis.
		if (elevationSeries != null && elevationAxisManager != null) {
			chart.addSeries(elevationSeries, timeAxisManager.getAxis(), elevationAxisManager.getAxis());
		} else {
			logger.warn("Elevation series is null.");
		}
		if (passiveSeries != null) {
			chart.addSeries(passiveSeries, timeAxisManager.getAxis(), passiveAxisManager.getAxis());
		} else {
			logger.warn("Passive series is null.");
		}
		chart.addSeries(dominantSeries, timeAxisManager.getAxis(), dominantAxisManager.getAxis());    	
    }
    
	/**
	 * This method is responsible for hiding the unused axis and series.
	 * 
	 * Precondition: All axes and series are non-null at this point.
	 * Its assumed they have been set in a previous step.
	 * 
	 * @param isShown true to show the passive axis and series, false to show elevation instead.
	 */
	public void togglePassiveAxis(boolean isShown) {
    	// Passive and elevation are exclusive: showing one always hides the other.
    	if (isShown) {
    		passiveAxisManager.showAxis();
    		showSeries(passiveSeries);
    		
    		elevationAxisManager.hideAxis();
    		hideSeries(elevationSeries);        		
    	} else {
    		// Elevation comes back only when its adapter holds data. Passive is hidden either way,
    		// so with empty elevation data neither one is shown.
    		if (!elevationSeries.getDataAdapter().isEmpty()) {
    			elevationAxisManager.showAxis();
    			showSeries(elevationSeries);
    		}
    		passiveAxisManager.hideAxis();
    		hideSeries(passiveSeries);
    	}
		
	}
	
	/**
	 * Shows the argument series
	 * 
	 * @param series to show.
	 */
	public void showSeries(Series<?> series) {
		// Here "shown" means the series' selected state. A null series is ignored, so an absent
		// passive series is a no-op.
		if (series != null) {
			series.setSelected(true);
		}
	}
	/**
	 * Hides the argument series.
	 * 
	 * @param series to hide.
	 */
	public void hideSeries(Series<?> series) {
		if (series != null) {
			series.setSelected(false);
		}
	}
	/**
	 * Convenience method for setting the range on all axes managed by this object.
	 * Range setters are dependent on the data so its advised to be called.
	 * AFTER the data has been loaded/updated.
	 */
	public void setAxisRanges() {
		// Range setters read the data, so call this after loading. Every manager is dereferenced,
		// so all four must be set.
		timeAxisManager.setAxisRange();
		dominantAxisManager.setAxisRange();
		elevationAxisManager.setAxisRange();
		passiveAxisManager.setAxisRange();
	}
	
	/**
	 * Convenience method for setting tick marks on all axes managed by this object.
	 */
	public void setAxisTickMarks() {
		timeAxisManager.setAxisTickMarks();
		dominantAxisManager.setAxisTickMarks();
		elevationAxisManager.setAxisTickMarks();
		passiveAxisManager.setAxisTickMarks();
	}
	
	/////////////////////////////
	// Getter/setter methods   //
	/////////////////////////////
    
	public AxisManager getTimeAxisManager() {
		return timeAxisManager;
	}

	public void setTimeAxisManager(AxisManager axisManager) {
		this.timeAxisManager = axisManager;
	}

	public AxisManager getDominantAxisManager() {
		return dominantAxisManager;
	}

	public void setDominantAxisManager(AxisManager axisManager) {
		this.dominantAxisManager = axisManager;
	}

	public AxisManager getPassiveAxisManager() {
		return passiveAxisManager;
	}

	public void setPassiveAxisManager(AxisManager axisManager) {
		this.passiveAxisManager = axisManager;
	}

	public AxisManager getElevationAxisManager() {
		return elevationAxisManager;
	}

	public void setElevationAxisManager(AxisManager axisManager) {
		this.elevationAxisManager = axisManager;
	}
	
	public Series<?> getDominantSeries() {
		return dominantSeries;
	}

	public void setDominantSeries(Series<?> dominantSeries) {
		this.dominantSeries = dominantSeries;
	}

	public Series<?> getPassiveSeries() {
		return passiveSeries;
	}

	public void setPassiveSeries(Series<?> passiveSeries) {
		this.passiveSeries = passiveSeries;
	}
	
	public Series<?> getElevationSeries() {
		return elevationSeries;
	}

	public void setElevationSeries(Series<?> elevationSeries) {
		this.elevationSeries = elevationSeries;
	}}
