/*
 * Image view whose scale-to-fit setting depends on how the image is set: it is turned off for
 * resource ids and on for drawables and bitmaps.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class MeShoeStrokeCircleImageView extends StrokeCircleImageView {

    public MeShoeStrokeCircleImageView(Context context) {
        super(context);
    }

    public MeShoeStrokeCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeShoeStrokeCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Runs after super returns, so a resource image always ends with scale-to-fit off, even if
        // super routes through setImageDrawable.
        setScaleToFit(false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setScaleToFit(true);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setScaleToFit(true);
    }
}
