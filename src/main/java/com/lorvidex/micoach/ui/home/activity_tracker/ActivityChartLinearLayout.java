/*
 * Holds the activity tracker chart and an optional empty-state message. showEmptyView inflates the
 * message lazily on the first request to show it, and removeAllViews puts it back after clearing.
 * onSizeChanged makes the layout INVISIBLE while its height is below the minimum chart height,
 * unless hiding has been disabled.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;

public class ActivityChartLinearLayout extends LinearLayout {

	private View emptyMessage;
	private boolean hidingDisabled;
	
	public ActivityChartLinearLayout(Context context) {
		super(context);
	}

	public ActivityChartLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ActivityChartLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Re-adds the cached empty message after clearing, so callers that rebuild the children keep
	 * it.
	 */
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		
		if (emptyMessage != null) {
			addView(emptyMessage);
		}
	}
	
	public void showEmptyView(boolean show, boolean wasSyncedToday) {
		// Does nothing while the layout is INVISIBLE, as it is when too short, so a hidden chart
		// neither inflates nor toggles the message.
		if (getVisibility() != INVISIBLE) {
			if (emptyMessage == null) {
				if (!show) {
					return;
				} else {
					emptyMessage = inflate(getContext(), R.layout.activity_tracker_chart_empty_message, null);
					addView(emptyMessage);
				}
			}
	        
	        // The message is visible only when show is true and there was no sync today; for
	        // example, show=true with wasSyncedToday=true hides it.
	        if (!show || wasSyncedToday) {
	        	emptyMessage.setVisibility(View.GONE);
	        } else {
	        	emptyMessage.setVisibility(View.VISIBLE);
	        }
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (!hidingDisabled) {
            int minHeight = getResources().getDimensionPixelSize(R.dimen.minimum_activity_tracker_chart_height);

            if (h < minHeight) {
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
            }
        }
	}
	
	/**
	 * Also forces VISIBLE, since an earlier size change may have left the layout INVISIBLE.
	 */
	public void setHidingDisabled(boolean hidingDisabled) {
        this.hidingDisabled = hidingDisabled;
        setVisibility(VISIBLE);
    }

    public boolean isHidingDisabled() {
        return hidingDisabled;
    }
}
