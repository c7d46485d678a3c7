package com.lorvidex.micoach.ui.lib.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A span style class, to change the {@link Typeface} of a {@link Spannable}.
 * 
 */
public class TypefaceSpan extends MetricAffectingSpan
{

    /**
     * When null, the paint keeps its current typeface and only the subpixel flag is added.
     */
    private Typeface mTypeface;

    /**
     * The constructor for the class.
     * 
     * @param typeface
     *            The typeface to use
     * */
    public TypefaceSpan(Typeface typeface)
    {
        mTypeface = typeface;
    }

    /**
     * The overridden method used when measuring the text.
     */
    @Override
    public void updateMeasureState(TextPaint p)
    {
        if(mTypeface != null)
        {
            p.setTypeface(mTypeface);
        }

        // OR-ing keeps any flags already set on the paint.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * The overridden method used when drawing the text.
     */
    @Override
    public void updateDrawState(TextPaint tp)
    {
        // Measure and draw apply the same typeface and flags, so widths measured for layout agree
        // with the drawn glyphs.
        if(mTypeface != null)
        {
            tp.setTypeface(mTypeface);
        }

        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

}
