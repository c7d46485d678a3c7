package com.lorvidex.micoach.client.ui.charts.adapter;

import com.shinobicontrols.charts.DataAdapter;

/**
 * This class is a personalization of the DataAdapter class. The purpose of this is so that the update handler can be
 * called by our series from the parent data adapter.
 * 
 */
public class FireableDataAdapter<Tx, Ty> extends DataAdapter<Tx, Ty> {

    /**
     * This will fire update on our extended parent data adapter.
     */
    public void fireUpdate() {
        // This exposes the parent's update notification as a public call, so series can be told
        // the data changed.
        fireUpdateHandler();
    }
}
