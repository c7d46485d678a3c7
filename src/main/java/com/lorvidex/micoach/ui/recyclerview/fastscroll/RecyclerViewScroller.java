package com.lorvidex.micoach.ui.recyclerview.fastscroll;

import android.support.v7.widget.RecyclerView;

/**
 * Any scroller that is used mimickes a scrolling effect of a {@link RecyclerView} must implement this interface.
 */
public interface RecyclerViewScroller
{

	/**
	 * Sets the {@link RecyclerView} a scroller must mimic.
	 *
	 * @param recyclerView
	 */
	void setRecyclerView(RecyclerView recyclerView);


	/**
	 * Returns an listener implementation that responds to scroll changes and updates the positions of this scroller
	 * accordingly. Implementers must forward any scroll changes of the {@link RecyclerView} to this returned
	 * {@link RecyclerView.OnScrollListener} implementation.
	 *
	 * @return recycler view scroll listener implementation
	 */
	RecyclerView.OnScrollListener getOnScrollListener();


	/**
	 * Scrolls to the given position, expressed in percents
	 *
	 * @param percents
	 * @param withoutAnimation
	 */
	void scrollTo(float percents, boolean withoutAnimation);
}
