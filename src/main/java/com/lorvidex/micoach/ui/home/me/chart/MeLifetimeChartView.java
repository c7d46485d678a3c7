/*
 * Draws a lifetime chart: a gradient-filled area of workout durations, a smoothed trend line,
 * start and end dates, and a centered legend. The paths are built off the UI thread by a static
 * AsyncTask from the data, the view size and the chart height ratio, and they come back through
 * onPathsCreated, which stores them and requests a redraw. Because building needs a nonzero size,
 * setData only stores the data until onLayout knows width and height, and onLayout then runs
 * setData again. At most one task is kept; it is cancelled before a new one starts and on detach.
 * The line and legend follow the theme's accent color.
 */
package com.lorvidex.micoach.ui.home.me.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;

import java.util.List;
import java.util.TimeZone;

/**
 * ChartView. This view creates image being used as MeLifetime chart.
 */
public class MeLifetimeChartView extends View implements ThemeChangeListener, AsyncPathCreatorListener {

	/**
	 * The chart area uses the top 85% of the height, and text size is 10% of the height; the
	 * remaining space holds the dates and legend near 96% of the height.
	 */
	private static final float CHART_TO_HEIGHT_RATIO = 0.85f;
	private static final float TEXT_SIZE_TO_HEIGHT_RATIO = 0.1f;
	private static final float LEGEND_TO_TEXT_SPACE_TO_WIDTH_RATIO = 0.012f;
	private static final float LEGEND_LINE_WIDTH_TO_WIDTH_RATIO = 0.025f;
	private static final float LEGEND_LINE_HEIGHT_TO_HEIGHT_RATIO = 0.022f;

	/**
	 * Indices into the array from doInBackground; they must match the order in which it builds the
	 * two paths.
	 */
	private static final int GRADIENT_PATH_POSITION = 0;
	private static final int TREND_PATH_POSITION = 1;

	private Paint trendLinePaint;
	private Paint textPaint;
	private Paint trendLineLegendPaint;
	private Paint gradientPaint;
	private RectF legendRect;
	private String legendText;
	private Rect textBounds;
	private MeChartData meChartDataHolder;
	private float width;
	private float height;
	private float textY;
	private Path gradientPath;
	private Path trendLinePath;
	private int[] gradientColors;

	/**
	 * At most one task is referenced; cancelPathTask clears it.
	 */
	private AsyncPathCreatorTask pathLoaderTask;

	public MeLifetimeChartView(Context context) {
		this(context, null);
	}

	public MeLifetimeChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MeLifetimeChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AdidasTheme.addThemeChangeListener(this);
		// The listener is not registered while detached, so a theme change missed in that time is
		// applied here.
		if (trendLinePaint != null && trendLinePaint.getColor() != AdidasTheme.accentColor) {
			themeChanged();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling first keeps a late result from being delivered to a detached view.
		cancelPathTask();
		AdidasTheme.removeThemeChangeListener(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Init view
	 * @param context
	 *            context to init resources
	 */
	private void init(Context context) {
		Resources resources = getResources();
		legendText = resources.getString(R.string.trend);
		textBounds = new Rect();
		legendRect = new RectF();
		trendLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trendLinePaint.setStyle(Paint.Style.STROKE);
		trendLinePaint.setColor(AdidasTheme.accentColor);
		trendLinePaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.me_chart_line_width));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setColor(UIHelper.getColor(context, R.color.me_profile_secondary_text_color));
		textPaint.setTypeface(FontsProvider.roboto(AdidasTextStyle.REGULAR));
		trendLineLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		trendLineLegendPaint.setStyle(Paint.Style.FILL);
		trendLineLegendPaint.setColor(AdidasTheme.accentColor);
		trendLineLegendPaint.setTypeface(FontsProvider.roboto(AdidasTextStyle.REGULAR));
		gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gradientColors = new int[] { UIHelper.adjustAlpha(Color.WHITE, 0.5f), UIHelper.adjustAlpha(Color.WHITE, 0.3f) };
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			width = right - left;
			height = bottom - top;
			// Example: a height of 400 gives a gradient ending at 340, text size 40 and a text
			// baseline at 384.
			gradientPaint.setShader(new LinearGradient(0, 0, 0, height * CHART_TO_HEIGHT_RATIO, gradientColors, new float[]{0.0f, 1.0f},
					Shader.TileMode.CLAMP));
			float textSize = TEXT_SIZE_TO_HEIGHT_RATIO * height;
			textPaint.setTextSize(textSize);
			trendLineLegendPaint.setTextSize(textSize);
			textY = 0.96f * height;
			// An earlier setData may have skipped building paths because width or height were
			// still 0.
			if (meChartDataHolder != null) {
				// We have enough data to present data now
				setData(meChartDataHolder);
			}
		}
	}

	private void cancelPathTask() {
		// Only a running task has its listener cleared and is cancelled; a finished task is just
		// dropped.
		if (pathLoaderTask != null && pathLoaderTask.getStatus() == AsyncTask.Status.RUNNING) {
			pathLoaderTask.setListener(null);
			pathLoaderTask.cancel(true);
		}
		pathLoaderTask = null;
	}

	/**
	 * Pass new data to view. When view is finished creating required paths,
	 * onPathsCreated method is invoked with required paths
	 * 
	 * @param dataHolder
	 *            data to create paths. When data holder is null, new paths will
	 *            not be created
	 */
	public void setData(MeChartData dataHolder) {
		meChartDataHolder = dataHolder;
		// Null or empty data is stored but builds nothing, and paths already built stay on screen;
		// onDraw then skips the dates because the holder is null.
		if (dataHolder != null && dataHolder.getWorkoutDurations() != null && dataHolder.getWorkoutDurations().size() > 0
				&& width > 0 && height > 0) {
			// We can start loading paths in async task
			cancelPathTask();
			// The task copies the current size, so a later layout change needs a new setData to
			// rebuild.
			pathLoaderTask = new AsyncPathCreatorTask(this, dataHolder, width, height);
			pathLoaderTask.execute();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean drawText = false;
		if (gradientPath != null) {
			drawText = true;
			canvas.drawPath(gradientPath, gradientPaint);
		}
		if (trendLinePath != null) {
			drawText = true;
			canvas.drawPath(trendLinePath, trendLinePaint);
		}
		// Dates and legend appear only after at least one path exists. drawDateTexts reads
		// meChartDataHolder, which may have been cleared since.
		if(drawText) {
			if (meChartDataHolder != null) {
				drawDateTexts(canvas);
			}
			drawLegend(canvas);
		}
	}

	private void drawDateTexts(Canvas canvas) {
        Context context = getContext();
        String today = WorkoutUtils.getShortWorkoutDate(context, meChartDataHolder.getEndDate(), meChartDataHolder.getDateFormatterLocale());
        // The end date is formatted in the default time zone and the start date in UTC; the end
        // date is right-aligned and the start date starts at x 0.
        String firstDay = WorkoutUtils.getShortWorkoutDate(context, meChartDataHolder.getStartDate(), meChartDataHolder.getDateFormatterLocale(), TimeZone.getTimeZone("UTC"));
        float yText = 0.96f * height;
        float todayWidth = UIHelper.getTextWidth(today, textPaint);
        canvas.drawText(today, width - todayWidth, yText, textPaint);
        canvas.drawText(firstDay, 0, yText, textPaint);
	}

	private void drawLegend(Canvas canvas) {
		float textWidth = UIHelper.getTextWidth(legendText, trendLineLegendPaint);
		float textHeight = UIHelper.getTextHeight(legendText, trendLineLegendPaint, textBounds);
		// Example with width and height 400 and text width 60: margin 4.8, bar 10 by 8.8, total
		// width 74.8, so the bar spans x 162.6 to 172.6 and the text starts at 177.4.
		float textMargin = LEGEND_TO_TEXT_SPACE_TO_WIDTH_RATIO * width;
		float rectWidth = LEGEND_LINE_WIDTH_TO_WIDTH_RATIO * width;
		float rectHeight = LEGEND_LINE_HEIGHT_TO_HEIGHT_RATIO * height;
		float viewCenterX = width / 2;
		float allWidth = textWidth + textMargin + rectWidth;
		legendRect.left = viewCenterX - allWidth / 2;
		legendRect.right = legendRect.left + rectWidth;
		// The bar sits a little below half the text height above the baseline, roughly level with
		// the text.
		legendRect.top = textY - textHeight / 2 + rectHeight / 4;
		legendRect.bottom = legendRect.top + rectHeight;
		canvas.drawRect(legendRect, trendLineLegendPaint);
		canvas.drawText(legendText, legendRect.right + textMargin, textY, trendLineLegendPaint);
	}

	@Override
	public void themeChanged() {
		int themeColor = AdidasTheme.accentColor;
		if (trendLinePaint != null) {
			trendLinePaint.setColor(themeColor);
			trendLineLegendPaint.setColor(themeColor);
			// postInvalidate is used because a theme change may arrive on a thread other than the
			// UI thread.
			postInvalidate();
		}
	}

	@Override
	public void onPathsCreated(Path[] result) {
		// Runs on the UI thread from onPostExecute, so the fields are set where onDraw reads them.
		gradientPath = result[GRADIENT_PATH_POSITION];
		trendLinePath = result[TREND_PATH_POSITION];
		postInvalidate();
	}

	/**
	 * Static so the task keeps no implicit reference to the view; its only link is the listener,
	 * which is cleared on cancel and after delivery.
	 */
	private static class AsyncPathCreatorTask extends AsyncTask<Void, Void, Path[]> {

		private AsyncPathCreatorListener listener;
		private MeChartData dataHolder;
		private float width;
		private float height;

		public AsyncPathCreatorTask(AsyncPathCreatorListener listener, MeChartData dataHolder, float width, float height) {
			this.listener = listener;
			this.dataHolder = dataHolder;
			this.width = width;
			this.height = height;
		}

		public void setListener(AsyncPathCreatorListener listener) {
			this.listener = listener;
		}

		@Override
		protected void onCancelled() {
			setListener(null);
			super.onCancelled();
		}

		@Override
		protected Path[] doInBackground(Void... params) {
			// Runs on a background thread and reads the data holder's lists while doing so.
			return new Path[] { createWorkoutDurationPath(), createTrendLinePath() };
		}

		private Path createWorkoutDurationPath() {
			Path ret = new Path();
			List<Long> points = dataHolder.getWorkoutDurations();
			float maxValue = dataHolder.getMaxWorkoutDuration();
			int numberOfWorkoutDurationPoints = points.size();
			// Points are spread evenly from 0 to width; a single point sits at x 0. A width
			// of 300 with 4 points gives x = 0, 100, 200, 300.
			float pointX = numberOfWorkoutDurationPoints > 1 ? width / (numberOfWorkoutDurationPoints - 1) : 0;
			float maxChartHeight = height * CHART_TO_HEIGHT_RATIO;
			float old_x = 0.0f;
			float old_y = 0.0f;
			for (int i = 0; i < numberOfWorkoutDurationPoints; i++) {
				float x = i * pointX;
				// y is measured down from the top. Example: chart height 340, max 60 and value 30
				// give y = 170, and a value equal to the max gives y = 0.
				float y = maxChartHeight - (float) (points.get(i)) / maxValue * maxChartHeight;
				// Checked first, so a single point gives only a vertical stroke and the area is
				// never closed.
				if (i == 0) {
					ret.moveTo(x, maxChartHeight);
					ret.lineTo(x, y);
					old_x = x;
					old_y = y;
				} else if (i == numberOfWorkoutDurationPoints - 1) {
					// The last point gets two curves, to the midpoint and then to the point
					// itself, so the curve ends exactly on the final value; the path then drops to
					// the baseline and returns to x 0 to close the filled area.
					ret.quadTo(old_x, old_y, (x + old_x) / 2, (y + old_y) / 2);
					ret.quadTo((x + old_x) / 2, (y + old_y) / 2, x, y);
					ret.lineTo(x, maxChartHeight);
					ret.lineTo(0, maxChartHeight);
				} else {
					// Each middle point is a control point and the curve ends halfway to it, which
					// smooths the corners; the curve ends in old_x and old_y are updated only here
					// and in the first branch.
					ret.quadTo(old_x, old_y, (x + old_x) / 2, (y + old_y) / 2);
					old_x = x;
					old_y = y;
				}
			}
			return ret;
		}

		/**
		 * Uses the same midpoint smoothing as the duration path but leaves the line open, scaled
		 * by the same maximum duration so both paths share one vertical scale.
		 */
		private Path createTrendLinePath() {
			Path path = new Path();
			List<Double> trendLinePoints = dataHolder.getTrendLinePoints();
			int numberOfPoints = trendLinePoints.size();
			float maxValue = dataHolder.getMaxWorkoutDuration();
			float maxChartHeight = height * CHART_TO_HEIGHT_RATIO;
			float pointX = numberOfPoints > 1 ? width / (numberOfPoints - 1) : 0;
			float old_x = 0.0f;
			float old_y = 0.0f;
			for (int i = 0; i < numberOfPoints; i++) {
				float x = i * pointX;
				float y = (float) (maxChartHeight - (trendLinePoints.get(i)) / maxValue * maxChartHeight);
				if (i == 0) {
					path.moveTo(x, y);
					old_x = x;
					old_y = y;
				} else if (i == numberOfPoints - 1) {
					path.quadTo(old_x, old_y, (x + old_x) / 2, (y + old_y) / 2);
					path.quadTo((x + old_x) / 2, (y + old_y) / 2, x, y);
				} else {
					path.quadTo(old_x, old_y, (x + old_x) / 2, (y + old_y) / 2);
					old_x = x;
					old_y = y;
				}
			}
			return path;
		}

		@Override
		protected void onPostExecute(Path[] result) {
			super.onPostExecute(result);
			// A cancelled task delivers nothing, and the listener is cleared either way so the
			// view is not held afterwards.
			if (!isCancelled()) {
				listener.onPathsCreated(result);
			}
			listener = null;
		}
	}

}
