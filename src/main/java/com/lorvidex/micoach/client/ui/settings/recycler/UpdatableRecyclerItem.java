package com.lorvidex.micoach.client.ui.settings.recycler;

/**
 * A settings row that can re-read the value it shows.
 */
public interface UpdatableRecyclerItem {

    void update();
}
