package com.lorvidex.micoach.ui.chartsV2;

/**
 * Interface for objects which wish to receive events
 * from chart drag views.
 */
public interface OnChartDragListener {

    /**
     * Called on drag event.
     * 
     * @param action - The action that has just happened.
     * @param draggerPosition - The position where the drag event has just happened.
     * @param x - The x coordinate of the drag.
     * @param y - The y coordinate of the drag.
     */
    public void onDrag(int action, int draggerPosition, float x, float y);
    
    /**
     * Called when dragging ends. Unlike onDrag, it carries no action, position or coordinates.
     */
    public void onDragStopped();
}
