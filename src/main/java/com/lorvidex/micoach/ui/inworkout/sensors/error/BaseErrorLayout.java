package com.lorvidex.micoach.ui.inworkout.sensors.error;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvidex.micoach.client.service.util.FlurryUtil;

import java.util.Hashtable;

import roboguice.RoboGuice;

/**
 * Extra layer of indirection: in order to de-couple Reporting error activity completely from children and support all kinds of 
 * 
 * thinkable logic(like embedding ViewFlipper and any other complex layouts).
 */
public abstract class BaseErrorLayout extends LinearLayout
{
	private FlurryUtil flurryUtil;
	private String activeFlurry;
	private Hashtable<String, String> flurryParams;

	public BaseErrorLayout(Context context)
	{
		this(context, null);
	}

	public BaseErrorLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BaseErrorLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// flurryUtil is assigned before initView, so it already exists when the subclass onCreate
		// runs.
		flurryUtil = RoboGuice.getInjector(context).getInstance(FlurryUtil.class);
		initView(context);
	}

	/**
	 * Override in subclasses for different layouts...
	 * 
	 * @return int
	 */
	protected abstract int getLayoutResId();

	private void initView(Context context)
	{
		inflate(context, getLayoutResId(), this);
		// onCreate is called from the constructor, right after inflation. Subclass fields are not
		// initialized yet at this point.
		onCreate();
	}

	protected abstract void onCreate();

	/**
	 * Set the data from outside.
	 * 
	 * @param data
	 */
	public void setData(Hashtable<String, String> data)
	{
		// The caller's table is stored, not copied. Each logValueWithErrorInfo call writes its
		// value under the same parameter key into that table.
		this.flurryParams = data;
		// initialize the child
		initFirstChild();
	}

	/**
	 * Needed for initializing a particular view.
	 */
	protected abstract void initFirstChild();

	/**
	 * Get flurry value param for a particular screen layout.
	 * 
	 * @return String.
	 */
	protected abstract String getFlurryParameter();

	/**
	 * Get flurry event id for a particular screen layout.
	 * 
	 * @return String.
	 */
	protected abstract String getFlurryEventId();

	public void logValueWithErrorInfo(String value)
	{
		logValue(value, true);
	}

	public void logValue(String value)
	{
		logValue(value, false);
	}

	private void logValue(String value, boolean withErrorInfo)
	{
		if (flurryUtil != null)
		{
			// Without a params table, the value is logged as a single-parameter event instead of
			// the combined error event.
			if (withErrorInfo && flurryParams != null)
			{
				// put actual value into the param object and log the the same flurry event(all errors together)
				flurryParams.put(getFlurryParameter(), value);
				flurryUtil.logEvent(getFlurryEventId(), flurryParams);
			}
			else
			{
				flurryUtil.logSingleParam(getFlurryEventId(), getFlurryParameter(), value);
			}
		}
	}

	/**
	 * Log timed flurry event.
	 * 
	 * @param flurry
	 */
	public void logTimedFlurry(String flurry)
	{
		// A null id, or the id that is already running, is ignored, so the timer of the current
		// event is not restarted.
		if (flurryUtil != null && flurry != null && !flurry.equals(activeFlurry))
		{
			// first end active flurry if any
			endActiveFlurry();
			// At most one timed event is open at a time. The previous one is ended before the new
			// one starts.
			flurryUtil.logTimedEvent(flurry);
			activeFlurry = flurry;
		}
	}

	private void endActiveFlurry()
	{
		if (activeFlurry != null)
		{
			flurryUtil.endTimedEvent(activeFlurry);
			activeFlurry = null;
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// dismiss active flurry
		endActiveFlurry();
		// After detach, all logging and timing calls become no-ops. Attaching again does not
		// restore flurryUtil.
		flurryUtil = null;
	}

	/**
	 * Implement for handling the pressed back on a particular layout type.
	 * 
	 * @return true if the back press dismissed the layout, false otherwise.
	 */
	public abstract boolean onBackDismissIfIsPossible();
}
