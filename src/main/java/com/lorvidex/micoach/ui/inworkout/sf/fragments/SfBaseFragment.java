package com.lorvidex.micoach.ui.inworkout.sf.fragments;

import android.os.Bundle;

import com.lorvidex.micoach.ui.inworkout.fragments.InWorkoutBaseFragment;
import com.lorvidex.micoach.ui.inworkout.model.SfFragmentDataHolder;

/**
 * Shared base for SF pages. Position and indices travel as fragment arguments, so they survive
 * fragment recreation.
 */
public abstract class SfBaseFragment extends InWorkoutBaseFragment {

    /**
     * All subclasses use these same keys, whatever their own class name is.
     */
    protected static final String ARGS_COMPONENT_IDX = "SfComponentFragment.componentIndex";
    protected static final String ARGS_CIRCUIT_IDX = "SfComponentFragment.circuitIndex";
    protected static final String ARGS_MOVEMENT_IDX = "SfComponentFragment.movementIndex";
    protected static final String ARGS_SET_IDX = "SfComponentFragment.setIndex";
    protected static final String ARGS_POSITION = "SfComponentFragment.position";
    /**
     * Returned by getArgumentByName when there is no argument bundle or the key is absent.
     */
    protected static final int DEFAULT_IDX_VALUE = -1;

    /**
     * Creates arguments for the fragment using input parameters.
     * 
     * @param position
     *            position of the fragment
     * @param fragmentDataHolder
     *            holder of fragment's data
     * @return bundle created
     */
    protected Bundle createArguments(int position, SfFragmentDataHolder fragmentDataHolder) {
        // fragmentDataHolder must not be null; all four indices are read from it.
        Bundle args = new Bundle();
        args.putInt(ARGS_POSITION, position);
        args.putInt(ARGS_COMPONENT_IDX, fragmentDataHolder.getComponentIndex());
        args.putInt(ARGS_CIRCUIT_IDX, fragmentDataHolder.getCircuitIndex());
        args.putInt(ARGS_MOVEMENT_IDX, fragmentDataHolder.getMovementIndex());
        args.putInt(ARGS_SET_IDX, fragmentDataHolder.getSetIndex());
        return args;
    }
    
    /**
     * Gets argument by its key name from arguments bundle of the fragment.
     * 
     * @param name
     *            key name for argument
     * @return integer result
     */
    protected int getArgumentByName(String name) {
        int index = DEFAULT_IDX_VALUE;
        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt(name, DEFAULT_IDX_VALUE);
        }
        return index;
    }
}
