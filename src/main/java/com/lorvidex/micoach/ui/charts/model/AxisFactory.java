/*
 * Declares how a chart's axes are built: elevation, a dominant and a passive data axis, and time.
 * For each kind a caller can create the NumberAxis, read its title from Resources and get a
 * TickMarkSetter that later places ticks on an axis. Dominant and passive axes are picked by an
 * axis type and a coaching method code.
 */
package com.lorvidex.micoach.ui.charts.model;

import android.content.Context;
import android.content.res.Resources;

import com.shinobicontrols.charts.NumberAxis;

public interface AxisFactory {

	public abstract NumberAxis createElevationAxis(Context context, Integer heightUnit);

	public abstract String getElevationAxisTitle(Resources resources, Integer heightUnit);

	public abstract TickMarkSetter getElevationAxisTickMarkSetter(Resources resources);

	public abstract NumberAxis createDominantAxis(Context context, Integer axisType, Integer coachingMethod);

	public abstract String getDominantAxisTitle(Resources resources, Integer axisType, Integer coachingMethod);

	/**
	 * Overload fed the heart-rate, pace and speed zone bounds; the Resources-only overload further
	 * down takes none.
	 */
	public abstract TickMarkSetter getDominantAxisTickMarkSetter(MiCoachZoneBound[] heartRateBounds,MiCoachZoneBound[] paceZones, MiCoachZoneBound[] speedZones, Resources resources);
	
	public abstract NumberAxis createPassiveAxis(Context context, Integer axisType, Integer coachingMethod);

	public abstract String getPassiveAxisTitle(Resources resources, Integer axisType, Integer coachingMethod);

	public abstract TickMarkSetter getPassiveAxisTickMarkSetter(MiCoachZoneBound[] heartRateBounds, MiCoachZoneBound[] paceZones, MiCoachZoneBound[] speedZones, Resources resources);
	
	public abstract TickMarkSetter getDominantAxisTickMarkSetter(Resources resources);
	
	public abstract TickMarkSetter getPassiveAxisTickMarkSetter(Resources resources);
	
	public abstract TickMarkSetter getTimeAxisTickMarkSetter(int chartDuration);
	
	public abstract NumberAxis createTimeAxis(Context context);
}
