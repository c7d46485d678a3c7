/*
 * Holds the result of the list build: movement entries keyed by their running row index, and the
 * number of movements for each component id. Both maps start empty, and only the movement map can
 * be replaced through a setter.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import java.util.HashMap;
import java.util.Map;

public class SfWorkoutListData
{
    private Map<Integer, SfCircuitWithMovements> movements;
    
    private Map<Integer, Integer> childNumbers;
 
    public SfWorkoutListData()
    {
        childNumbers = new HashMap<Integer, Integer>();
        movements = new HashMap<Integer, SfCircuitWithMovements>();
    }
    
    public Map<Integer, SfCircuitWithMovements> getMovements()
    {
        return movements;
    }

    public void setMovements(Map<Integer, SfCircuitWithMovements> movements)
    {
        this.movements = movements;
    }
    
    public Map<Integer, Integer> getChildNumbers()
    {
        return childNumbers;
    }
}
