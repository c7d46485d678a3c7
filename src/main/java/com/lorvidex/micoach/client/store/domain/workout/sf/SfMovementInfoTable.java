package com.lorvidex.micoach.client.store.domain.workout.sf;


import java.util.List;

/**
 * The movement info entries kept in the legacy movement info store.
 */
public class SfMovementInfoTable {

    private List<SfMovementInfoEntry> moveInfoTable;

    public List<SfMovementInfoEntry> getMoveInfoTable() {
        return moveInfoTable;
    }

    public void setMoveInfoTable(List<SfMovementInfoEntry> moveInfoTable) {
        this.moveInfoTable = moveInfoTable;
    }
}
