/*
 * Image view that recomputes its image matrix each time its frame is set, stretching the drawable
 * to fill a frame wider than high, or scaling it to the frame height and aligning its right edge
 * in a taller frame.
 */
package com.lorvidex.micoach;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvidex.micoach.ui.components.views.ForegroundImageView;

public class FeedMigrationImageView extends ForegroundImageView
{
    public FeedMigrationImageView(Context context)
    {
        this(context, null);
    }

    public FeedMigrationImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FeedMigrationImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // MATRIX scale type is needed for the matrix set in setFrame to be used when drawing.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        Drawable d = getDrawable();
        if (d != null)
        {
            float originalImageWidth = d.getIntrinsicWidth();
            float originalImageHeight = d.getIntrinsicHeight();
            int height = b - t;
            int width = r - l;
            Matrix matrix = getImageMatrix();

            // A frame wider than high stretches each axis separately; a 100x50 drawable in a
            // 300x200 frame scales by 3 horizontally and 4 vertically.
            if (width > height)
            {
                float scaleX = (float) width / originalImageWidth;
                float scaleY = (float) height / originalImageHeight;
                matrix.setScale(scaleX, scaleY);
            }
            else if (height > originalImageHeight)
            {
                // The image is scaled uniformly to the frame height; for example, a 100x100 image
                // in a 150x200 frame scales by 2 to width 200 and shifts by -50.
                float scaleY = height / originalImageHeight;
                float newWidth = originalImageWidth * scaleY;
                matrix.setScale(scaleY, scaleY);
                matrix.postTranslate(-(newWidth - width), 0);
            }
            // When neither branch applies, the current image matrix is set back unchanged.
            setImageMatrix(matrix);
        }
        // The matrix is computed from the new bounds before super.setFrame stores them.
        return super.setFrame(l, t, r, b);
    }
}
