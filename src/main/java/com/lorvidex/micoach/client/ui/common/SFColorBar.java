/*
 * Draws a color bar as a horizontal row of filled dots, one per training component, showing at
 * most 12. Each dot's color comes from the component's color id through TrainingComponentColor.
 * Dot size, spacing and offsets are set in density-independent units and scaled once in the
 * constructor. drawColorBarToCache renders the bar at the origin of a new bitmap, and
 * drawColorBarFromCache copies that bitmap onto a canvas.
 */
package com.lorvidex.micoach.client.ui.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponentColor;

import java.util.List;

/**
 * Provides a class that implements rendering for SyncedFlashZone Summary color
 * bar and SyncedFlashZone Mip colorbar.
 */
public class SFColorBar extends ColorBarBase {

	public float kDotRadius = 6f;
	public float kLeftEdgeOffset = 0f;
	public float kSpaceBetweenDots = 2f;
	public float kOffsetFromTop = 7f;

	private List<TrainingComponent> fTrainingComponents = null;

	/**
	 * The SFColorBar constructor
	 * 
	 * @param screenDensity
	 *            the device pixel density
	 */
	public SFColorBar(List<TrainingComponent> vtc, float screenDensity) {
		fTrainingComponents = vtc;

		// Scaling happens only here, so values assigned to these public fields later are used
		// as-is. For example, density 2 makes the radius 12 pixels.
		kDotRadius *= screenDensity;
		kLeftEdgeOffset *= screenDensity;
		kSpaceBetweenDots *= screenDensity;
		kOffsetFromTop *= screenDensity;

	}

	/**
	 * Returns the color for a specific training component as a native color.
	 * 
	 * @param tcColorID
	 *            The id of the color
	 * @return The native color that represents the training component color
	 */
	public static int getTrainingComponentColor(int tcColorID) {
		// grey for unknown color ids
		int tcColor = 0xFFA0A0A0;

		// An id with no known color keeps the default.
		if (TrainingComponentColor.getIds().contains(tcColorID)){
			tcColor = TrainingComponentColor.fromId(tcColorID).getRGBValue();
		}

		return tcColor;
	}

	public int getNumTrainingComponents() {
		int num = 0;
		// A null list counts as zero components.
		if (fTrainingComponents != null) num = fTrainingComponents.size();
		
		return num;
	}

	public TrainingComponent getColorBarTrainingComponentAtIndex(int index) {
		TrainingComponent tc = null;
		// An index past the end gives null.
		if (fTrainingComponents != null && index < fTrainingComponents.size()) {
			tc = fTrainingComponents.get(index);
		}
		return tc;
	}

	@Override
	public void drawColorBar(Canvas c, int leftX, int topY, int width, int height, int zoneGap, boolean greyscale) {
		int numZones = getNumTrainingComponents();

		float x = leftX;
		float y = topY;

		y += kOffsetFromTop;
		x += kLeftEdgeOffset;
		// x now points at the centre of the first dot, not its left edge.
		x += kDotRadius;
		// With density 2, the stride is 12*2 + 4 = 28 pixels between dot centres.
		float stride = (kDotRadius * 2) + kSpaceBetweenDots;
		float radius = kDotRadius;

		if (numZones > 12) numZones = 12;

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setAntiAlias(true);
		for (int i = 0; i < numZones; i++) {
			int colorId;
			TrainingComponent tc = getColorBarTrainingComponentAtIndex(i);
			colorId = tc.getColorId();
			int color = getTrainingComponentColor(colorId);

			p.setColor(color);
			c.drawCircle(x, y, radius, p);
			x += stride;
		}
	}

	@Override
	public void drawColorBarToCache(int width, int height, int zoneGap, boolean greyscale) {
		// The cache is cleared first, so a zero or negative size leaves no cache and
		// colorBarHasCache returns false.
		fCachedColorBarDrawing = null;
		if (width > 0 && height > 0) {
			fCachedColorBarDrawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(fCachedColorBarDrawing);
			drawColorBar(c, 0, 0, width, height, zoneGap, greyscale);
		}
	}

	@Override
	public void drawColorBarFromCache(Canvas c, int leftX, int topY) {
		// Without a prior drawColorBarToCache call, nothing is drawn.
		if (fCachedColorBarDrawing != null) {
			Paint p = new Paint();
			c.drawBitmap(fCachedColorBarDrawing, leftX, topY, p);
		}
	}

	@Override
	public boolean colorBarHasCache() {
		return fCachedColorBarDrawing != null ? true : false;
	}

}
