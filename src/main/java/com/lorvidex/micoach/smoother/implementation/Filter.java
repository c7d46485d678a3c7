package com.lorvidex.micoach.smoother.implementation;

import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;

/**
 * Point filter that decides, from a new entry and its predecessor, whether the point is broadcast.
 */
public interface Filter {
    /**
     * @param new_pp the new entry
     * @param last_pp the previous entry
     * @return whether to broadcast the point
     */
    boolean process(PipeEntry new_pp, PipeEntry last_pp);

    /**
     * Reset the state machine to the original state.
     */
    void reset();
}
