/*
 * Toolbar with a custom title and a subtitle line that shows only while a non-empty subtitle is
 * set. While the subtitle shows, the title is centred horizontally rather than in the middle of
 * the parent. Title and subtitle calls skip redundant view updates by comparing with the last text
 * used. With touch forwarding on, the toolbar takes every event from its children and then
 * declines it.
 */
package com.lorvidex.micoach.ui.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class AdidasToolbar extends Toolbar
{

	private TextView titleTextView;
	private TextView subTitleTextView;

	/**
	 * Passed to setSubtitle(int) to hide the subtitle instead of loading a string.
	 */
	public static int NO_SUBTITLE_RES_ID = -1;

	private CharSequence lastUsedTitle;
	private CharSequence lastUsedSubTitle;

	private boolean forwardTouches = false;

	public AdidasToolbar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		init(context, attrs, defStyleAttr);
	}

	public AdidasToolbar(Context context)
	{
		this(context, null, 0);
	}

	public AdidasToolbar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle)
	{
		inflate(context, R.layout.toolbar_title_layout, this);
		super.setLogo(null);
		super.setTitle("");
		titleTextView = (TextView) findViewById(R.id.toolbarTitle);
		subTitleTextView = (TextView) findViewById(R.id.toolbarSubTitle);

		// Acts only if the inflated subtitle starts visible; it then hides it and centres the
		// title in the parent.
		setSubTitleVisibility(false);
	}

	private void setSubTitleVisibility(boolean visible)
	{
		// Each branch runs only on a change of visibility. In RelativeLayout a rule value of 0
		// removes the rule and -1 sets it, so showing swaps CENTER_IN_PARENT for CENTER_HORIZONTAL
		// and hiding restores CENTER_IN_PARENT.
		if (visible && subTitleTextView.getVisibility() != View.VISIBLE)
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			subTitleTextView.setVisibility(View.VISIBLE);
		}
		else if (!visible && subTitleTextView.getVisibility() == View.VISIBLE)
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			subTitleTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(int resId)
	{
		setTitle(getContext().getString(resId));
	}

	@Override
	public void setTitle(CharSequence title)
	{
		if (!title.equals(lastUsedTitle))
		{
			lastUsedTitle = title;
			titleTextView.setText(title);
		}
	}

	@Override
	public void setSubtitle(int resId)
	{
		setSubtitle(resId == NO_SUBTITLE_RES_ID ? "" : getContext().getString(resId));
	}

	@Override
	public void setSubtitle(CharSequence subtitle)
	{
		// Null or empty resets the cache and hides the line, leaving its text; so "5 km", then "",
		// then "5 km" shows the subtitle again.
		if (TextUtils.isEmpty(subtitle))
		{
			lastUsedSubTitle = null;
			setSubTitleVisibility(false);
		}
		else if (!subtitle.equals(lastUsedSubTitle))
		{
			lastUsedSubTitle = subtitle;
			subTitleTextView.setText(subtitle);
			setSubTitleVisibility(true);
		}
	}

	public void setTitleColor(int color)
	{
		titleTextView.setTextColor(color);
	}

	public void setSubTitleColor(int color)
	{
		subTitleTextView.setTextColor(color);
	}

	public boolean isForwardTouches()
	{
		return forwardTouches;
	}

	public void setForwardTouches(boolean forwardTouches)
	{
		this.forwardTouches = forwardTouches;
	}

	/**
	 * With forwarding on, onInterceptTouchEvent has already taken the event from the children, and
	 * returning false here leaves it unconsumed for the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// return false if forwarding is on, otherwise call super
		return forwardTouches ? false : super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// return true if forwarding is on, otherwise call super
		return forwardTouches ? true : super.onInterceptTouchEvent(event);
	}

}
