/*
 * A View that always reports that it does not draw.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NonDrawingView extends View
{
    public NonDrawingView( Context context )
    {
        super( context );
    }

    public NonDrawingView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public NonDrawingView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    /**
     * Always returns true, ignoring any setWillNotDraw call.
     */
    @Override
    public boolean willNotDraw()
    {
        return true;
    }
}
