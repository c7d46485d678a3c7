package com.lorvidex.micoach.client.util;

import android.graphics.Paint;

/**
 * Text helpers for drawing on a canvas.
 */
public final class UtilsAndroidString {

    private static final String ELLIPSIS = "...";

    private UtilsAndroidString() {
    }

    /**
     * Returns the text as it is if it fits the width with the paint, otherwise its longest start
     * that fits followed by "...". Null gives an empty string.
     */
    public static String fitString(String text, float width, Paint paint) {
        if (text == null) {
            return "";
        }
        if (paint.measureText(text) <= width) {
            return text;
        }
        float available = width - paint.measureText(ELLIPSIS);
        int count = available > 0 ? paint.breakText(text, true, available, null) : 0;
        return text.substring(0, count) + ELLIPSIS;
    }
}
