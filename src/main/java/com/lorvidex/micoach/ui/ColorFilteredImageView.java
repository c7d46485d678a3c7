/*
 * Image view that tints its content with a color filter configured from XML attributes. The
 * constructor reads a blend-mode index and a color, maps the index to a PorterDuff mode, and
 * applies the color only when the mode is known and the color is not transparent. Later
 * setFilterColor calls use the stored mode. setFilterMode only changes the mode used by the next
 * setFilterColor call and leaves the current filter as it is.
 */
package com.lorvidex.micoach.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.views.ForegroundImageView;

public class ColorFilteredImageView extends ForegroundImageView {

    private PorterDuff.Mode filterMode;

    public ColorFilteredImageView(Context context) {
        this(context, null);
    }

    public ColorFilteredImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFilteredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ColorFilteredImageView,
                defStyle, 0);
        // Index 0 is the mode attribute and index 1 the color, in the styleable's attribute order.
        // The color defaults to 0, which has zero alpha, so without a color attribute no filter is
        // applied.
        int filterModeValue = styledAttributes.getInt(0, PorterDuff.Mode.SRC_ATOP.ordinal());
        int filterColor = styledAttributes.getColor(1, 0);
        filterMode = modeFromValue(filterModeValue);
        // The array is recycled only after both values have been copied into locals.
        styledAttributes.recycle();
        if (filterMode != null && !UIHelper.isColorTransparent(filterColor)) {
            setFilterColor(filterColor);
        }
    }

    /**
     * Maps the XML value to a mode by a fixed index from 0 to 17. Any other value yields null,
     * which suppresses the initial filter.
     */
    private PorterDuff.Mode modeFromValue(int value) {
        switch (value) {
            case 0:
                return PorterDuff.Mode.CLEAR;
            case 1:
                return PorterDuff.Mode.SRC;
            case 2:
                return PorterDuff.Mode.DST;
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 4:
                return PorterDuff.Mode.DST_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 6:
                return PorterDuff.Mode.DST_IN;
            case 7:
                return PorterDuff.Mode.SRC_OUT;
            case 8:
                return PorterDuff.Mode.DST_OUT;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 10:
                return PorterDuff.Mode.DST_ATOP;
            case 11:
                return PorterDuff.Mode.XOR;
            case 12:
                return PorterDuff.Mode.DARKEN;
            case 13:
                return PorterDuff.Mode.LIGHTEN;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            case 17:
                return PorterDuff.Mode.OVERLAY;
            default:
                return null;
        }
    }

    public void setFilterColor(int filterColor) {
        setColorFilter(filterColor, filterMode);
    }

    public void setFilterMode(PorterDuff.Mode filterMode) {
        this.filterMode = filterMode;
    }
}
