/*
 * Reports the pullup height as the list's top padding plus its first item views, each counted with
 * one divider, and never less than the largest value it returned before.
 */
package com.lorvidex.micoach.ui.home.pullup.heighthandler;

import android.view.View;
import android.widget.ListView;

import com.lorvidex.micoach.ui.home.pullup.PullupLayout;

public class ListHeightHandler extends BaseHeightHandler {

	private final ListView listView;

	private final int visibleItems;

	private int cachedHeight = 0;

	public ListHeightHandler(View container, HomeViewTop topView, PullupLayout bottomView, ListView listView, int visibleItems) {
		super(container, topView, bottomView);

		this.listView = listView;
		this.visibleItems = visibleItems;
	}

    @Override
	public int getHeight() {
		int height = listView.getPaddingTop();
		int dividerHeight = listView.getDividerHeight();
		// Checks min(visibleItems, item count) child indexes and skips null children. Example:
		// padding 8, divider 1 and three 40 px rows give 8 + 3 × 41 = 131.
		for (int i = 0; i < (visibleItems > listView.getCount() ? listView.getCount() : visibleItems); i++) {
			View item = listView.getChildAt(i);
			if (item != null) {
				height += item.getHeight() + dividerHeight;
			}
		}

		if (height < cachedHeight) {
			height = cachedHeight;
		} else {
			cachedHeight = height;
		}

		return height;
	}

}
