/*
 * Draws a percentage and an optional days-left caption over the inherited arc progress drawing,
 * with a small icon above the number. Sizes and vertical positions are computed in onMeasure from
 * measuredSize and center and cached in fields; onDraw only measures text widths for horizontal
 * centering. setPercent and setDayLeftText only store their values, which show on the next draw.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.ArcProgressItem;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

/**
 * Implements logic behind drawing weekly goal progress indicator item. Arc progress drawing is
 * inherited feature.<br/>
 * Drawing is showing percent value of relative composite time goal fill. Below single percent
 * attribute there's descriptor showing number of days of week left
 */
public class WeeklyGoalProgressIndicator extends ArcProgressIndicator {
	
	private final static String PERCENT_SIGN = "%";
	
	private Paint progressTextPaint;
	private Paint percentSignTextPaint;
	private Paint daysLeftTextPaint;
	
	private Rect progressTextBounds;
	
	private int percent;
	private float progressTextY;
	private float percentSignTextY;
	private float bitmapY;

	private float daysLeftTextY;

	private String dayLeftText = "";
	
	private Bitmap iconSource;
	private int bitmapDesiredSize;
	private Bitmap scaledIconCache;
	
	public WeeklyGoalProgressIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public WeeklyGoalProgressIndicator(Context context) {
		this(context, null, 0);
	}

	public WeeklyGoalProgressIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/*
	 * when in preview special predefined parameters used
	 */
	public void previewValues(){
		// Preview data: 46 percent and four arc items of 0.25 each, with second arguments stepping
		// 0.25, 0.5, 0.75 and 1, and a blue, green, yellow or red color pair for each item.
		percent = 46;
		dayLeftText = "3 days left";
		getContext().getResources();
		this.addProgressItem(new ArcProgressItem(0.25f, 0.25f, ContextCompat.getColor(getContext(), R.color.weekly_goal_progress_achieved_progress_blue), ContextCompat.getColor(getContext(), R.color.weekly_goal_progress_todo_progress_blue)));
		this.addProgressItem(new ArcProgressItem(0.25f, 0.5f, ContextCompat.getColor(getContext(), R.color.weekly_goal_progress_achieved_progress_green), ContextCompat.getColor(getContext(), R.color.weekly_goal_progress_todo_progress_green)));
		this.addProgressItem(new ArcProgressItem(0.25f, 0.75f, ContextCompat.getColor(getContext(), R.color.weekly_goal_progress_achieved_progress_yellow), ContextCompat.getColor(getContext(), R.color.weekly_goal_progress_todo_progress_yellow)));
		this.addProgressItem(new ArcProgressItem(0.25f, 1f, ContextCompat.getColor(getContext(), R.color.weekly_goal_progress_achieved_progress_red), ContextCompat.getColor(getContext(), R.color.weekly_goal_progress_todo_progress_red)));		
	}
	
	private void init(Context context, final AttributeSet attrs, final int defStyle) {
		// In the layout editor the preview values are filled in; this runs before the paints
		// exist, and previewValues touches only fields and progress items.
		if (isInEditMode()) {		
			previewValues();
		}
		int textColor = UIHelper.getTextColor(context.getResources(), attrs, Color.WHITE);
		
		progressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		percentSignTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		daysLeftTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		progressTextPaint.setColor(textColor);
		percentSignTextPaint.setColor(textColor);
		daysLeftTextPaint.setColor(textColor);
		
		progressTextBounds = new Rect();
		// Custom typefaces are set only outside edit mode, so the editor preview uses the default
		// typeface.
		if (!isInEditMode()) {
			progressTextPaint.setTypeface(FontsProvider.adiNeueProTT(Typeface.BOLD));
			percentSignTextPaint.setTypeface(FontsProvider.adiNeueProTT(Typeface.BOLD));
			daysLeftTextPaint.setTypeface(Typeface.create("Roboto-Thin", Typeface.NORMAL));
		}
		
		// Decoded once here from the drawable given in attrs, or the weekly goal icon by default;
		// onMeasure scales it into scaledIconCache.
		iconSource = BitmapFactory.decodeResource(getResources(), UIHelper.getDrawableResourceOrDefault(attrs, 
				R.drawable.activity_tracker_weekly_goal_achivement_icon));
	}
	
	public int getPercent() {
		return percent;
	}
	/**
	 * Percentage of weekly goal calculated elsewhere. Required to set through this method
	 * 
	 * @param percent
	 *            percentage of total weekly progress
	 */
	public void setPercent(int percent) {
		this.percent = percent;
	}
	
	public String getDayLeftText() {
		return dayLeftText;
	}
	/**
	 * Sets value of text presenting number of days left
	 * 
	 * @param daysLeft
	 *            string signalizing number of weekly days left
	 */
	public void setDayLeftText(String daysLeft) {
		this.dayLeftText = daysLeft;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (measuredSize > 0) {
			if (scaledIconCache != null) {
				// The previous scaled copy is recycled before a new one replaces it, since
				// onMeasure can run many times.
				scaledIconCache.recycle();
			}
			// All sizes are fractions of measuredSize: at 200 the icon is 24 px and the text sizes
			// are 56, 30 and 12.
			bitmapDesiredSize = Math.round(measuredSize * 0.12f);
			scaledIconCache = Bitmap.createScaledBitmap(iconSource, bitmapDesiredSize, bitmapDesiredSize, true);
			
			progressTextPaint.setTextSize(measuredSize * 0.28f);
			percentSignTextPaint.setTextSize(measuredSize * 0.15f);
			daysLeftTextPaint.setTextSize(measuredSize * 0.06f);
			
			//
			// vertical measurements
			//
			float progressTextHeight = UIHelper.getTextHeight(String.valueOf(percent), progressTextPaint, progressTextBounds);
			// The baseline sits half the digit height below center, which centers digits of that
			// height vertically; the height is measured for the percent value at measure time, so
			// later setPercent calls keep this position until the next measure.
			progressTextY = center + progressTextHeight*0.5f; 
			percentSignTextY = progressTextY; // percent sign and progress text aligned using baseline
			float progressTextTopPositionFromCenter = center - (progressTextHeight*0.5f);
			float centerToTopDistance = progressTextTopPositionFromCenter;
			// The icon top is half of (text top minus half the icon size): with center 100, text
			// height 40 and icon 24, the text top is 80 and bitmapY is (80 - 12) / 2 = 34.
			bitmapY = (centerToTopDistance - (bitmapDesiredSize * 0.5f)) * 0.5f;
			
			float dayLeftTextHeight = Math.abs(daysLeftTextPaint.ascent() + daysLeftTextPaint.descent());
			// ascent is negative and descent positive, so the absolute sum gives a line height;
			// the caption baseline sits three of those below the percent baseline.
			daysLeftTextY = percentSignTextY + dayLeftTextHeight * 3f;
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (measuredSize > 0) {
			String progressText = String.valueOf(percent);
			float progressTextWidth = progressTextPaint.measureText(progressText);
			float progressTextX = this.center - progressTextWidth*0.5f;
			canvas.drawText(progressText, progressTextX, progressTextY, progressTextPaint);
			// The sign starts at the right edge of the centered number, so the number stays
			// centered and the sign sits to its right; for example, "46" at width 60 with center
			// 100 spans 70 to 130, and the sign begins at 130.
			canvas.drawText(PERCENT_SIGN, this.center + progressTextWidth*0.5f , percentSignTextY, percentSignTextPaint);
			// draw days left section when text is not empty or not filled with white spaces
			if (!TextUtils.isEmpty(dayLeftText) && !TextUtils.isEmpty(dayLeftText.trim())) {
				float dayLeftTextX = this.center - daysLeftTextPaint.measureText(dayLeftText) * 0.5f;
				canvas.drawText(dayLeftText, dayLeftTextX, daysLeftTextY, daysLeftTextPaint);
			}
			if (scaledIconCache != null) {
				canvas.drawBitmap(scaledIconCache, this.center - bitmapDesiredSize * 0.5f, bitmapY, null);
			}
		}
	}
}
