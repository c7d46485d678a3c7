/*
 * Holds a list of equipment entries, which is null until set and is returned as stored, without
 * copying.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import java.util.List;

/**
 * The equipment entries kept in the legacy equipment store.
 */
public class SfEquipmentInfoTable {

    private List<SfEquipmentEntry> equipTable;

    public List<SfEquipmentEntry> getEquipTable() {
        return equipTable;
    }

    public void setEquipTable(List<SfEquipmentEntry> equipTable) {
        this.equipTable = equipTable;
    }
}
