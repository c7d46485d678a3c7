package com.lorvidex.micoach.ui.components;

/**
 * Represents a single rectangle item for mini progress view.
 * 
 */
public class RectangleItem
{
    public float widthOfRectangle;
    
    public int color;
    
    /**
     * Stores width and color exactly as given; no range is checked.
     */
    public RectangleItem( float widthOfRectangle, int color )
    {
        this.widthOfRectangle = widthOfRectangle;
        this.color = color;
    }
}
