package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is drawn enlarged by a scale factor from its top left corner, for images
 * in layouts that are rescaled as a whole (the card backs).
 */
public class HackImageView extends ImageView {

    private float scaleFactor = 1.0f;

    public HackImageView(Context context) {
        super(context);
    }

    public HackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scaleFactor == 1.0f) {
            super.onDraw(canvas);
            return;
        }
        int saveCount = canvas.save();
        canvas.scale(scaleFactor, scaleFactor);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
