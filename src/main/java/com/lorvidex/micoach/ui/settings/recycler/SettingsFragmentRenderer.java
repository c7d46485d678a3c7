package com.lorvidex.micoach.ui.settings.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;

/**
 * Shows a vertical list of SettingsItem rows on the given RecyclerView and owns its adapter.
 */
public class SettingsFragmentRenderer {

    /**
     * listView adapter.
     */
    private BaseRecyclerViewAdapter adapter;

    public SettingsFragmentRenderer(final RecyclerView recyclerView) {
        this.adapter = new BaseRecyclerViewAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // Lets rows scroll through the RecyclerView's padding instead of being clipped at its
        // edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears all items from the list view
     */
    public void clear() {
        adapter.clear();
    }

    /**
     * Adds a new item to the list view
     */
    public void addSettingsItem(SettingsItem settingsItem) {
        adapter.add(settingsItem);
    }

    /**
     * Rerenders all the items in the list view
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
