package com.lorvidex.micoach.sensor.search.batelli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;

/**
 * View that will be shown to user when a Batelli workout is in progress
 */
public class BatelliWorkoutInProgressView extends LinearLayout
{

	/**
	 * Default constructor
	 * 
	 * @param context
	 *            Valid context instance
	 */
	public BatelliWorkoutInProgressView(Context context)
	{
		// Chains to the three-argument constructor so init runs exactly once, whichever
		// constructor is used.
		this(context, null);
	}

	/**
	 * Constructor with attributes
	 * 
	 * @param context
	 *            Valid context instance
	 * @param attrs
	 *            Attributes
	 */
	public BatelliWorkoutInProgressView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Constructor with definitions and attributes
	 * 
	 * @param context
	 *            Valid context
	 * @param attrs
	 *            Set of attributes
	 * @param defStyle
	 *            Set of definitions
	 */
	public BatelliWorkoutInProgressView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Initialization
	 * 
	 * @param context
	 *            Context
	 */
	private void init(Context context)
	{
		// Orientation is set on this view itself, since inflate below attaches the layout's views
		// as its children.
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.batelli_workout_in_progress_view, this);
	}

	/**
	 * Sets a click listener invoked when user clicks "Try again" button.
	 * 
	 * @param tryAgainClickListener
	 *            Listener
	 */
	public void setTryAgainClickListener(View.OnClickListener tryAgainClickListener)
	{
		// The button is looked up on every call, so the inflated layout must contain this id or
		// this call throws.
		findViewById(R.id.batelli_workout_in_progress_try_again).setOnClickListener(tryAgainClickListener);
	}
}
