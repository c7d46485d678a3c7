package com.lorvidex.micoach.client.store.domain.workout.sf;

import java.util.List;

/**
 * The media URL entries kept in the legacy media URL store.
 */
public class SfMediaUrlIndexTable {

    private List<SfMediaUrlEntry> urlTable;

    public List<SfMediaUrlEntry> getUrlTable() {
        return urlTable;
    }

    public void setUrlTable(List<SfMediaUrlEntry> urlTable) {
        this.urlTable = urlTable;
    }
}
