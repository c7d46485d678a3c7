/*
 * Compound view that inflates a text circle and a week label, then forwards label text, circle
 * text, fill color and theme-change flags to those two children through its setters. The stats
 * view group configures one indicator per item and animates the circle returned by getCircleView.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.TextStrokeCircleView;

public class CircleProgressIndicator extends LinearLayout {

	private TextStrokeCircleView textStrokeCircleView;

	private AdidasNewTextView textWeekNumber;

	public CircleProgressIndicator(Context context) {
		this(context, null, 0);
	}

	public CircleProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflates into this layout, so the two children are found by id within it; every setter below
	 * relies on them.
	 */
	private void init(Context context) {
		inflate(context, R.layout.home_stats_workouts_number_indicator, this);
		textStrokeCircleView = (TextStrokeCircleView) findViewById(R.id.progressCircle);
		textWeekNumber = (AdidasNewTextView) findViewById(R.id.tvWeek);
	}

	public void setWeekString(int resID) {
		textWeekNumber.setText(resID);
	}

	public void setWeekString(String dayString) {
		textWeekNumber.setText(dayString);
	}

	/**
	 * The view group turns this on only for items with a count above zero, together with the
	 * accent fill color.
	 */
	public void setCircleEnableAccentColor(boolean enableAccentColor) {
		textStrokeCircleView.setThemeChangingEnabled(enableAccentColor);
	}

	public void setCircleColor(int color) {
		textStrokeCircleView.setFillColor(color);
	}

    public void setCircleText(String text) {
        textStrokeCircleView.setText(text);
    }

	public View getCircleView() {
		return textStrokeCircleView;
	}

	/**
	 * Turning theme changes off forces the label to white; setTextColor runs only when the label
	 * is not white already.
	 */
	public void enableThemeChanges(boolean enabled) {
		textWeekNumber.setIsThemeChangingEnabled(enabled);
		if (!enabled && textWeekNumber.getCurrentTextColor() != Color.WHITE){
			textWeekNumber.setTextColor(Color.WHITE);
		}
	}

}
