/*
 * Fills the inherited switcher from a plain list of SimpleSwitcherItem values, building one
 * CircleRecyclerItem per entry from either its image URL or its image resource.
 */
package com.lorvidex.micoach.ui.switcher;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class SimpleCircleImageSwitcher extends CircleImageSwitcher<List<SimpleSwitcherItem>, SimpleSwitcherItem> {
    public SimpleCircleImageSwitcher(Context context) {
        super(context);
    }

    public SimpleCircleImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleCircleImageSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(List<SimpleSwitcherItem> switcherItems) {
        // Old entries are cleared and the count is set to the new list size before any item is
        // added, so an empty list leaves a count of zero and a null list throws at size().
        adapter.clear();
        positionStateHolder.setItemCount(switcherItems.size());
        for(SimpleSwitcherItem switcherItem: switcherItems) {
            // A non-null URL takes priority; items built with a resource constructor have a null
            // URL and take this branch.
            if (switcherItem.getImageURL() == null)
                adapter.add(new CircleRecyclerItem(switcherItem, switcherItem.getImageResource(), positionStateHolder, clickListener).setBackgroundColor(switcherItem.getBackgroundColor()));
            else
                adapter.add(new CircleRecyclerItem(switcherItem, switcherItem.getImageURL(), positionStateHolder, clickListener).setBackgroundColor(switcherItem.getBackgroundColor()));
        }
        // Lazy loading is marked finished and then disabled before the adapter is told to redraw.
        adapter.setLazyLoadInProgress(false, false);
        adapter.setLazyLoadEnabled(false);
        adapter.notifyDataSetChanged();
    }
}
