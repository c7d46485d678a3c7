/*
 * Turns an attached SwipeRefreshLayout on or off on every scroll change, so pull-to-refresh works
 * only when the list sits at its starting edge. Visible positions come from a linear or grid
 * layout manager. With any other manager, or none, the positions stay -1 and refresh stays
 * enabled.
 */
package com.lorvidex.micoach.ui.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HackSwipeToRefreshRecyclerView extends RecyclerView{

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
	}

	/**
	 * Optional; while it is null, scrolling changes nothing beyond the normal RecyclerView
	 * behaviour.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;

	public HackSwipeToRefreshRecyclerView(Context context) {
		super(context);
	}

	public HackSwipeToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HackSwipeToRefreshRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns -1 when the layout manager is neither type or not set, since instanceof is false for
	 * null.
	 */
	public int findFirstCompletelyVisibleItemPosition() {
	    int returnVal = -1;
	    if (getLayoutManager() instanceof LinearLayoutManager)
        {
	        returnVal = ((LinearLayoutManager)getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
	    else if (getLayoutManager() instanceof GridLayoutManager)
        {
	        returnVal = ((GridLayoutManager)getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
	    return returnVal;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The parent runs first so RecyclerView keeps its own scroll handling.
		super.onScrollChanged(l, t, oldl, oldt);
		
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setEnabled(shouldEnableSwipeToRefresh());
		}
	}
	
	/**
	 * Example with 10 items: normal order with item 0 fully visible gives true; normal order with
	 * item 3 first gives false; reversed order with item 9 fully visible gives true. A missing
	 * manager leaves -1, so the check stops before getItemCount is called.
	 */
	public boolean shouldEnableSwipeToRefresh()
    {
        int firstVisiblePosition = -1;
        int lastVisiblePosition = -1;
        boolean isReversed = false;

        if (getLayoutManager() instanceof LinearLayoutManager)
        {
            LinearLayoutManager lm = (LinearLayoutManager)getLayoutManager();
            firstVisiblePosition = lm.findFirstCompletelyVisibleItemPosition();
            lastVisiblePosition = lm.findLastCompletelyVisibleItemPosition();
            isReversed = lm.getReverseLayout();
        }
        else if (getLayoutManager() instanceof GridLayoutManager)
        {
            GridLayoutManager gm = (GridLayoutManager)getLayoutManager();
            firstVisiblePosition = gm.findFirstCompletelyVisibleItemPosition();
            lastVisiblePosition = gm.findLastCompletelyVisibleItemPosition();
            isReversed = gm.getReverseLayout();
        }

        // True when no item is completely visible (-1), when item 0 is the first completely
        // visible one in normal order, or when the last item is completely visible in reversed
        // order.
        return (firstVisiblePosition < 0 
                || (!isReversed && firstVisiblePosition == 0)
                || (isReversed && lastVisiblePosition == getLayoutManager().getItemCount() - 1));
    }
}
