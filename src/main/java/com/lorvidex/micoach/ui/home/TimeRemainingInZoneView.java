/*
 * A compound view that inflates its own layout and exposes setters for a zone toughness label and
 * a remaining-time text, whose colour is set together with its text.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class TimeRemainingInZoneView extends RelativeLayout {

	private TextView tvZoneToughness;
	private TextView tvTimeRemaining;

	public TimeRemainingInZoneView(Context context) {
		this(context, null);
	} 

	public TimeRemainingInZoneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeRemainingInZoneView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The inflated layout must contain both ids, because the setters use the fields without a null
	 * check.
	 */
	private void init(Context context) {
		inflate(context, R.layout.weekly_goal_time_remaining_view, this);

		setWidgetConnections();
	}

	private void setWidgetConnections() {
		tvZoneToughness = (TextView) findViewById(R.id.tvZoneToughness);
		tvTimeRemaining = (TextView) findViewById(R.id.tvTimeRemaining);
	}

	public void setToughnessString(String toughnessString) {
		tvZoneToughness.setText(toughnessString);
	}

	/**
	 * The caller chooses the colour for each value; it is not derived here.
	 */
	public void setTimeRemaining(String timeRemaining, int color) {
        tvTimeRemaining.setText(timeRemaining);
        tvTimeRemaining.setTextColor(color);
	}
}
