package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a bitmap snapshot of a view (a card face) while the view itself is animated away. The
 * snapshot is drawn unscaled; when the view is replaced or dropped the bitmap is recycled.
 */
public class SnapshotImageView extends ImageView {

    public SnapshotImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        Bitmap old = currentBitmap();
        super.setImageBitmap(bm);
        if (old != null && old != bm && !old.isRecycled()) {
            old.recycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Bitmap old = currentBitmap();
        setImageDrawable(null);
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    private Bitmap currentBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}
