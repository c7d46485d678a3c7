/*
 * Square tile for the image selector list; it inflates its layout into itself and takes its size
 * from the height it is given.
 */
package com.lorvidex.micoach.client.ui.share;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;

public class SharingSelectorImageItem extends FrameLayout
{

    public SharingSelectorImageItem(ViewGroup parent)
    {
        super(parent.getContext());
        inflate(parent.getContext(), R.layout.sharing_selector_image_item, this);
    }

    /**
     * The height spec is passed for both sides, so the tile's width always equals its measured
     * height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Square
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);

    }
}
