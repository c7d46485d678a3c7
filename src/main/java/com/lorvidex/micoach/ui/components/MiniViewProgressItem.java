/*
 * A plain holder for one segment of a mini progress view: two colours plus a width and a progress,
 * each a fraction from 0 to 1. The FloatRange annotations are lint hints only, and nothing here
 * checks or clamps the values.
 */
package com.lorvidex.micoach.ui.components;

import android.support.annotation.FloatRange;

/**
 * Represents a single progress component for mini progress view.
 * 
 */
public class MiniViewProgressItem
{
    public int achievedProgressColor;
    
    public int totalProgressColor;
    
    public float widthTotal;
    
    public float progress;
    
    /**
     * The constructor takes the total colour before the achieved colour, which is the reverse of
     * the field order.
     */
    public MiniViewProgressItem( int totalProgressColor, int achievedProgressColor,
            @FloatRange( from = 0.0, to = 1.0 ) float widthTotal,
            @FloatRange( from = 0.0, to = 1.0 ) float progress )
    {
        this.totalProgressColor = totalProgressColor;
        this.achievedProgressColor = achievedProgressColor;
        this.widthTotal = widthTotal;
        this.progress = progress;
    }
}
