package com.lorvidex.ui.util;

import android.content.Context;

/**
 * Converts between density independent pixels and pixels.
 */
public final class PixelUtil {

    private PixelUtil() {
    }

    /**
     * Pixels for the dp value on this screen, rounded to the nearest pixel.
     */
    public static int fromDipToPixel(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
