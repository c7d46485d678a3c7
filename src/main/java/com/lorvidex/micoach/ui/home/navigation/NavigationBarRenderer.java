package com.lorvidex.micoach.ui.home.navigation;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

import java.util.HashMap;

/**
 * Owns the single adapter for the navigation bar and lays out its items vertically, top to bottom.
 */
public class NavigationBarRenderer {
    private BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter();

    /**
     * Creates the renderer for the navigation bar
     *
     * @param recyclerView - The recyclerview holding all the items of the NavBar
     */
    public NavigationBarRenderer(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // With clipping off, items can draw into the RecyclerView's padding area while scrolling.
        recyclerView.setClipToPadding(false);
    }

    /**
     * Destroys this renderer
     */
    public void destroy() {
        clear();
        // After destroy the adapter is null, so any later call on this renderer throws
        // NullPointerException.
        adapter = null;
    }

    public void clear() {
        adapter.clear();
    }

    /**
     * Add the profile item to the recyclerview
     */
    public void addUserProfileItem(NavBarUserProfileItem userProfileItem) {
        adapter.add(userProfileItem);
    }

    /**
     * Adds a {@link NavBarItem} to the recyclerview
     *
     * @param item - The {@link NavBarItem} to add
     */
    public void addNavigationItem(NavBarItem item) {
        adapter.add(item);
    }

    /**
     * Adds a {@link NavBarItem} to the recyclerview in a sepecific position
     *
     * @param item     - The {@link NavBarItem} to add
     * @param position - The position where to add the item
     */
    public void addNavigationItem(NavBarItem item, int position) {
        adapter.add(position, item, true);
    }

    /**
     * Adds every item inside the collection to the recyclerview
     *
     * @param collection - collection of {@link NavBarItem} containg the navbar items to show
     */
    public void addNavigationItems(HashMap<String, NavBarItem> collection) {
        // HashMap iteration order is unspecified, so items from this map land in no guaranteed
        // order. Use addNavigationItem with a position when order matters.
        for (NavBarItem item : collection.values()) {
            addNavigationItem(item);
        }
    }

    /**
     * Remove a {@link NavBarItem} to the recyclerview
     *
     * @param item - The {@link NavBarItem} to remove
     */
    public void removeNavigationItem(NavBarItem item) {
        adapter.removeItem(item);
    }

    /**
     * Tells the adapter to fire all the data set changed code again
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Tell the adapter to notify the item struct has been updated
     *
     * @param item -That has changed and needs to be update in the recyclerview
     */
    public void notifyItemChanged(BaseRecyclerViewItem item) {
        adapter.notifyItemChanged(item);
    }

    /**
     * Retrieve the position of the item inside the adapter, used to update a single RecyclerView Item
     */
    public int getPositionOfItem(BaseRecyclerViewItem item) {
        return adapter.getItemPosition(item);
    }
}
