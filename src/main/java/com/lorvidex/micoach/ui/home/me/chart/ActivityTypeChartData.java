/*
 * Holds the list of per-activity items that ActivityTypeChart lays out. It starts empty, and the
 * getter returns the stored list itself.
 */
package com.lorvidex.micoach.ui.home.me.chart;

import java.util.ArrayList;

public class ActivityTypeChartData {
    private ArrayList<ActivityTypeChartItem> items;
    
    public ActivityTypeChartData() {
        items = new ArrayList<ActivityTypeChartItem>();
    }

    public ArrayList<ActivityTypeChartItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ActivityTypeChartItem> items) {
        this.items = items;
    }

}
