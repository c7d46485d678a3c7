/*
 * Draws a ring chart of time spent in four heart-rate zones, with the total duration in its centre
 * and a legend of per-zone durations to its right. setData stores the focus data and its
 * last-7-days statistics. onLayout derives every size from the view height, and onDraw then draws
 * the ring, the total and the legend. Nothing is drawn until a layout has set a non-zero size and
 * setData has supplied non-null statistics.
 */
package com.lorvidex.micoach.ui.home.me.focus.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.focus.FocusData;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.ui.home.me.focus.FocusInfo;
import com.lorvidex.micoach.ui.home.me.focus.RunningFocusHelper;
import com.lorvidex.micoach.utils.UnitFormatter;

public class DurationInZonesChart extends View
{
	/**
	 * Gap in degrees left between consecutive arcs; one gap is reserved per non-empty zone.
	 */
	private static final float EMPTY_ANGLE_BETWEEN_ITEMS_IN_DEG = 14f;

	private static final float ARC_ITEM_STROKE_WIDTH_TO_HEIGHT_RATIO = 7.0f / 100.0f;

	private static final float ARC_ITEM_MAX_DURATION_STROKE_WIDTH_TO_HEIGHT_RATIO = 10.0f / 100.0f;

	private static final float TOTAL_DURATION_TEXT_SIZE_TO_HEIGHT_RATIO = 18.0f / 100.0f;

	private static final float TOTAL_TEXT_SIZE_TO_HEIGHT_RATIO = 12.0f / 100.0f;

	private static final float DURATION_IN_ZONE_TEXT_HEIGHT_TO_HEIGHT_RATIO = 18.0f / 100.0f;

	private static final float BEGIN_Y_TO_HEIGHT_RATIO = 23.0f / 100.0f;

	private static final float ZONE_NAME_TEXT_TO_HEIGHT_RATIO = 15.0f / 100.0f;

	private static final int START_ANGLE_DEG = 90;

	/**
	 * Smallest sweep, in degrees, a non-empty zone may get, so that very short zones stay visible.
	 */
	private static final int MIN_ANGLE = 5;

	private static final int MAX_ANGLE = 360;

	/**
	 * Square bounds of the ring, of side height minus the max stroke width, so the thickest stroke
	 * stays inside the view.
	 */
	private RectF arcBounds;

	/**
	 * Scratch rect reused for text measurement to avoid allocating during onDraw.
	 */
	private Rect textBounds;

	private PerZoneStatistics perZoneStatistics;

	private FocusData focusData;

	private Paint arcPaint;

	private Paint totalDurationTextPaint;

	private Paint totalTextPaint;

	private Paint durationTextPaint;

	private Paint zoneNameTextPaint;

	private Paint circlePaint;

	/**
	 * Zero until the first changed layout, which keeps onDraw from drawing.
	 */
	private int width;

	private int height;

	private int textColorSecondary;

	private int textColorPrimary;

	/**
	 * Stroke width for the focused zone's arc; other zones use strokeWidthNormal.
	 */
	private float strokeWidthMax;

	private float strokeWidthNormal;

	private float diameter;

	/**
	 * Arc order around the ring; index i here matches index i of the array built by
	 * createProgressItems.
	 */
	private static final MiCoachZoneType CHART_ZONE_DRAWING_ORDER[] = new MiCoachZoneType[] {
			MiCoachZoneType.BLUE,
			MiCoachZoneType.GREEN,
			MiCoachZoneType.YELLOW,
			MiCoachZoneType.RED
	};

	/**
	 * Legend rows from top to bottom, the reverse of the arc order.
	 */
	private static final MiCoachZoneType DURATION_IN_ZONES_ORDER[] = new MiCoachZoneType[] {
			MiCoachZoneType.RED,
			MiCoachZoneType.YELLOW,
			MiCoachZoneType.GREEN,
			MiCoachZoneType.BLUE
	};

	public DurationInZonesChart(Context context)
	{
		this(context, null);
	}

	public DurationInZonesChart(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DurationInZonesChart(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context)
	{
		textColorPrimary = Color.WHITE;

		textColorSecondary = UIHelper.getColor(context, R.color.white_70transparent);

		arcBounds = new RectF();
		textBounds = new Rect();

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);

		totalDurationTextPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		totalDurationTextPaint.setColor(Color.WHITE);
		totalDurationTextPaint.setTypeface(FontsProvider.adiNeueProTT(Typeface.BOLD));

		totalTextPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		totalTextPaint.setColor(Color.WHITE);
		totalTextPaint.setTypeface(FontsProvider.roboto(AdidasTextStyle.REGULAR));

		durationTextPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		durationTextPaint.setTypeface(FontsProvider.adiHaus(Typeface.BOLD));

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.FILL);

		zoneNameTextPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		zoneNameTextPaint.setTypeface(FontsProvider.roboto(AdidasTextStyle.REGULAR));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (width > 0 && height > 0 && perZoneStatistics != null)
		{
			long sumOfItems = getSumOfItems();

			if (sumOfItems > 0)
			{
				// With a zero total no arcs are drawn, which also avoids dividing by zero in
				// createProgressItems, but the total and legend are still drawn.
				drawArcProgress(canvas, sumOfItems);
			}

			drawTotalDuration(canvas, sumOfItems);
			drawDurationInZonesText(canvas);
		}
	}

	private long getSumOfItems()
	{
		return perZoneStatistics.getDurationInAllZones();
	}

	/**
	 * Counts the zones with positive time, which sets how many gaps the ring reserves.
	 */
	private int getNumberOfItemsToBeDrawn()
	{
		int ret = 0;

		if (perZoneStatistics.getTimeInZoneBlue() > 0)
		{
			ret++;
		}

		if (perZoneStatistics.getTimeInZoneGreen() > 0)
		{
			ret++;
		}

		if (perZoneStatistics.getTimeInZoneRed() > 0)
		{
			ret++;
		}

		if (perZoneStatistics.getTimeInZoneYellow() > 0)
		{
			ret++;
		}

		return ret;
	}

	private void drawArcProgress(Canvas canvas, long sum)
	{
		// Canvas angles run clockwise from three o'clock, so 90 starts the first arc at the bottom
		// of the ring.
		float currentAngle = START_ANGLE_DEG;

		int count = CHART_ZONE_DRAWING_ORDER.length;
		MiCoachZoneType zoneType;
		float strokeOffset;
		float progress;

		// focusData is set together with perZoneStatistics in setData, so it is non-null whenever
		// onDraw gets this far.
		MiCoachZoneType focusedZone = focusData.getFocusedZone();

		float[] items = createProgressItems(sum);

		Context context = getContext();

		for (int i = 0; i < count; i++)
		{
			zoneType = CHART_ZONE_DRAWING_ORDER[i];

			if (perZoneStatistics.getDurationInZone(zoneType) > 0)
			{
				arcPaint.setStrokeWidth(zoneType == focusedZone ? strokeWidthMax : strokeWidthNormal);
				arcPaint.setColor(UIHelper.getColor(context, RunningFocusHelper.getColorResourceForZoneType(zoneType)));
				// Converts the stroke width into degrees via getAngleOffset and halves it. The arc
				// start is moved forward and the sweep shortened by this amount to make room for
				// the round cap. Example: height 400 gives stroke 28 and diameter 360, so 4.46
				// degrees, halved to 2.23.
				strokeOffset = getAngleOffset(arcPaint.getStrokeWidth()) / 2;

				progress = items[i];
				canvas.drawArc(arcBounds, currentAngle % MAX_ANGLE + strokeOffset, progress - strokeOffset, false, arcPaint);

				// Zones with no time are skipped without advancing the angle, so gaps only appear
				// between drawn arcs.
				currentAngle += EMPTY_ANGLE_BETWEEN_ITEMS_IN_DEG + progress;
			}
		}
	}

	/**
	 * Splits the ring's free angle between zones in proportion to their duration. The first pass
	 * lifts any share below MIN_ANGLE to exactly MIN_ANGLE and removes those zones and their angle
	 * from the pool. The second pass shares the remaining angle among the others. Example: four
	 * zones and sum 1000 give 360 - 56 = 304; blue at 10 would get 3.04, so it becomes 5, and
	 * green at 490 gets 490 / 990 * 299 ≈ 148.
	 */
	private float[] createProgressItems(long sum)
	{
		float angleToSubtract = 0;
		float raisedDuration = 0;
		MiCoachZoneType zoneType;
		float durationInZone;

		int numberOfItems = getNumberOfItemsToBeDrawn();

		// leave space for empty angles
		float angleRange = MAX_ANGLE - EMPTY_ANGLE_BETWEEN_ITEMS_IN_DEG * numberOfItems;

		int count = CHART_ZONE_DRAWING_ORDER.length;
		float ret[] = new float[count];

		for (int i = 0; i < count; i++)
		{
			zoneType = CHART_ZONE_DRAWING_ORDER[i];
			durationInZone = perZoneStatistics.getDurationInZone(zoneType);

			if (durationInZone > 0 && durationInZone / sum * angleRange < MIN_ANGLE)
			{
				ret[i] = MIN_ANGLE;
				angleToSubtract += MIN_ANGLE;
				raisedDuration += durationInZone;
			}
		}

		angleRange = angleRange - angleToSubtract;

		for (int i = 0; i < count; i++)
		{
			zoneType = CHART_ZONE_DRAWING_ORDER[i];
			durationInZone = perZoneStatistics.getDurationInZone(zoneType);

			// Zones already raised to MIN_ANGLE keep that value; empty zones stay at 0.
			if (durationInZone > 0 && ret[i] != MIN_ANGLE)
			{
				ret[i] = durationInZone / (sum - raisedDuration) * angleRange;
			}
		}

		return ret;
	}

	private void drawTotalDuration(Canvas canvas, long totalDuration)
	{
		String duration = UnitFormatter.formatDuration(totalDuration);
		String totalText = getResources().getString(R.string.sf_workouts_total);

		float durationTextHeight = UIHelper.getTextHeight(duration, totalDurationTextPaint, textBounds);
		float durationTextWidth = UIHelper.getTextWidth(duration, totalDurationTextPaint);
		float totalTextHeight = UIHelper.getTextHeight(totalText, totalTextPaint, textBounds);
		float totalTextWidth = UIHelper.getTextWidth(totalText, totalTextPaint);

		float centerX = arcBounds.centerX();
		float centerY = arcBounds.centerY();

		// Puts the duration's baseline half its height below the ring centre so the text is
		// vertically centred; the label goes 1.5 label heights below that baseline.
		float durationTextY = centerY + durationTextHeight / 2;

		canvas.drawText(duration, centerX - durationTextWidth / 2, durationTextY, totalDurationTextPaint);
		canvas.drawText(totalText, centerX - totalTextWidth / 2, durationTextY + totalTextHeight * 1.5f, totalTextPaint);
	}

	private void drawDurationInZonesText(Canvas canvas)
	{
		float startY = BEGIN_Y_TO_HEIGHT_RATIO * height;
		float beginX = arcBounds.right + width * 0.08f;
		// A fixed sample string sets the column width, so the dots and zone names line up whatever
		// the actual durations are.
		String durationTextSample = "99:99:99";
		float durationTextWidth = UIHelper.getTextWidth(durationTextSample, durationTextPaint);
		float durationTextHeight = UIHelper.getTextHeight(durationTextSample, durationTextPaint, textBounds);

		float circleX = beginX + durationTextWidth + width * 0.02f;
		float zoneNameX = circleX + width * 0.02f;

		int len = DURATION_IN_ZONES_ORDER.length;

		Resources resources = getResources();

		for (int i = 0; i < len; i++)
		{
			// Rows are spaced 1.7 text heights apart, starting at 23% of the view height.
			float y = startY + i * durationTextHeight * 1.7f;
			// Dot centre sits half a text height above the baseline, level with the middle of the
			// digits; its radius is a quarter of the text height.
			float circleY = y - durationTextHeight / 2;

			MiCoachZoneType zoneType = DURATION_IN_ZONES_ORDER[i];

			// The focused zone's row uses the primary colour and the others the secondary one,
			// matching the thicker arc drawn for that zone.
			int textColor = focusData.getFocusedZone() == zoneType ? textColorPrimary : textColorSecondary;

			durationTextPaint.setColor(textColor);
			zoneNameTextPaint.setColor(textColor);

			FocusInfo focusInfo = RunningFocusHelper.getFocusInfoForZone(zoneType);

			canvas.drawText(UnitFormatter.formatDuration(perZoneStatistics.getDurationInZone(zoneType)),
					beginX,
					y,
					durationTextPaint);

			circlePaint.setColor(UIHelper.getColor(getContext(), focusInfo.getColorResourceId()));
			canvas.drawCircle(circleX, circleY, durationTextHeight / 4, circlePaint);

			canvas.drawText(resources.getString(focusInfo.getStringResourceIdUpperCase()),
					zoneNameX,
					y - (durationTextHeight * 0.1f),
					zoneNameTextPaint);
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// Sizes are recomputed only when the bounds change; all stroke widths and text sizes scale
		// with height, and the ring is a square of that height at the left edge.
		if (changed)
		{
			width = right - left;
			height = bottom - top;

			strokeWidthMax = height * ARC_ITEM_MAX_DURATION_STROKE_WIDTH_TO_HEIGHT_RATIO;
			strokeWidthNormal = height * ARC_ITEM_STROKE_WIDTH_TO_HEIGHT_RATIO;

			float strokeOffset = strokeWidthMax / 2;

			arcBounds.set(strokeOffset, strokeOffset, height - strokeOffset, height - strokeOffset);
			diameter = arcBounds.bottom - arcBounds.top;

			totalDurationTextPaint.setTextSize(height * TOTAL_DURATION_TEXT_SIZE_TO_HEIGHT_RATIO);
			totalTextPaint.setTextSize(height * TOTAL_TEXT_SIZE_TO_HEIGHT_RATIO);
			durationTextPaint.setTextSize(height * DURATION_IN_ZONE_TEXT_HEIGHT_TO_HEIGHT_RATIO);
			zoneNameTextPaint.setTextSize(height * ZONE_NAME_TEXT_TO_HEIGHT_RATIO);
		}
	}

	/**
	 * @return angle offset in degrees to have rounded stroke caps
	 */
	private float getAngleOffset(float strokeWidth)
	{
		// Treats strokeWidth / diameter, which equals half the stroke over the radius, as an angle
		// in radians and returns it in degrees.
		return (float) Math.toDegrees(strokeWidth / diameter);
	}

	public void setData(FocusData focusData)
	{
		setData(focusData, true);
	}

	/**
	 * Passing false leaves redrawing to the caller. A null focusData clears the statistics, so
	 * onDraw then draws nothing.
	 */
	public void setData(FocusData focusData, boolean invalidateView)
	{
		this.focusData = focusData;
		this.perZoneStatistics = focusData != null ? focusData.getLast7DaysStats() : null;

		if (invalidateView)
		{
			invalidate();
		}
	}
}
