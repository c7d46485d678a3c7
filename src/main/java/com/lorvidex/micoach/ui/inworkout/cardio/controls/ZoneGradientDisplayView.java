/*
 * Sets the view's background to a two-stop gradient for the current coaching zone color while zone
 * updates are shown, and clears it otherwise. The gradients are built lazily, once per view, from
 * four zone colors, each fading from 5% alpha to a stronger alpha, and stored by zone color id.
 * lastZoneColor keeps the background from being replaced when the zone has not changed.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.drawables.LinearGradientDrawable;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutCoachingData;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutDataContainer;

import java.util.HashMap;

public class ZoneGradientDisplayView extends View {

	private static final int ZONES_COUNT = 4;
	/**
	 * Two stops, one at each end of the gradient, matching the two colors in each cached array.
	 */
	private static final float[] POSITIONS = { 0f, 1f };
	private HashMap<Integer, int[]> colorCache;
	/**
	 * MAX_VALUE means no zone is applied, so the first real zone id always differs and gets
	 * applied.
	 */
	private int lastZoneColor = Integer.MAX_VALUE;
	private boolean colorCacheBuilt = false;

	public ZoneGradientDisplayView(Context context) {
		super(context);
	}

	public ZoneGradientDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoneGradientDisplayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(final InWorkoutDataContainer inWorkoutData, InWorkoutCoachingData inWorkoutCoachingData) {
		Drawable d = null;
		// A null container counts the same as zone updates being switched off.
		boolean isShownZoneUpdates = inWorkoutData != null && inWorkoutData.isShowZoneUpdates();

		if (isShownZoneUpdates) {

			buildColorCache();

			// inWorkoutCoachingData is dereferenced only on this path, so it must be non-null
			// whenever zone updates are shown.
			int actualColorID = inWorkoutCoachingData.getActualColorId();
			if (lastZoneColor != actualColorID) {
				lastZoneColor = actualColorID;
				int[] colors = colorCache.get(actualColorID);
				// An id with no cached gradient clears the background, and because that id is
				// still recorded, repeats of it change nothing.
				if (colors != null) {
					d = new LinearGradientDrawable(colors, POSITIONS);
				}
				UIHelper.setBackgroundDrawable(d, this);
			}
		} else {
			// Clearing here also resets lastZoneColor, so showing the same zone again restores
			// the gradient.
			lastZoneColor = Integer.MAX_VALUE;
			UIHelper.setBackgroundDrawable(d, this);
		}
	}

	private void buildColorCache() {

		// The flag makes the colors load from resources only on the first call that shows zone
		// updates.
		if (!colorCacheBuilt) {
			colorCache = new HashMap<>(ZONES_COUNT);
			Context context = getContext();
			int red = UIHelper.getColor(context, R.color.zone_red);
			int green = UIHelper.getColor(context, R.color.zone_green);
			int blue = UIHelper.getColor(context, R.color.zone_blue);
			int yellow = UIHelper.getColor(context, R.color.zone_yellow);

			// Every gradient starts at 0.05 alpha; the end alpha is 0.5 for red, 0.6 for green and
			// yellow, and 0.7 for blue.
			int[] redGradient = new int[] { UIHelper.adjustAlpha(red, 0.05f), UIHelper.adjustAlpha(red, 0.5f) };
			int[] greenGradient = new int[] { UIHelper.adjustAlpha(green, 0.05f), UIHelper.adjustAlpha(green, 0.6f) };
			int[] blueGradient = new int[] { UIHelper.adjustAlpha(blue, 0.05f), UIHelper.adjustAlpha(blue, 0.7f) };
			int[] yellowGradient = new int[] { UIHelper.adjustAlpha(yellow, 0.05f), UIHelper.adjustAlpha(yellow, 0.6f) };

			// keyed by zone color id
			colorCache.put(4, redGradient);
			colorCache.put(2, greenGradient);
			colorCache.put(1, blueGradient);
			colorCache.put(3, yellowGradient);

			colorCacheBuilt = true;
		}
	}

}
