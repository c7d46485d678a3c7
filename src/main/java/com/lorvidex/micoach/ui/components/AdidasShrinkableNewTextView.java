/*
 * Shrinks the text size one pixel at a time until the text fits the view's width, never going
 * below a minimum read from the minTextHeight attribute. The fit runs when the view size changes
 * and whenever the text size is set.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;

public class AdidasShrinkableNewTextView extends AdidasNewTextView {

    private int minTextHeight;
    private int oneDp;

    public AdidasShrinkableNewTextView(final Context context) {
        this(context, null, 0);
    }

    public AdidasShrinkableNewTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdidasShrinkableNewTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Setting a size re-runs the fit; before layout getWidth() is 0, so the available width is not
     * positive and the loop does nothing.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        calculateOptimalTextSize(getText().toString(), getWidth());
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {

        TypedArray typedArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.AdidasShrinkableNewTextView,
                defStyle, 0);

        minTextHeight = typedArray.getDimensionPixelSize(R.styleable.AdidasShrinkableNewTextView_minTextHeight,
                getResources().getDimensionPixelSize(R.dimen.default_shrinkable_text_min_text_size));

        oneDp = getResources().getDimensionPixelSize(R.dimen.one_dp);

        typedArray.recycle();
    }

    /**
     * The width budget is the inner width, times maxLines when a finite line limit is set, minus
     * one dp of margin. Example: 300 px width, 20 px paddings and 2 lines give 560 px, so text
     * measuring more than 560 - oneDp is shrunk.
     */
    private void calculateOptimalTextSize(String text, int w) {

        Paint paint = new Paint(getPaint());

        int xPaddings = getPaddingLeft() + getPaddingRight() + getCompoundPaddingLeft() + getCompoundPaddingRight();

        int currentAvailableWidth = w - xPaddings;

        int maxLines = TextViewCompat.getMaxLines(this);
        long totalAvailableWidth = maxLines > 0 && maxLines != Integer.MAX_VALUE
                ? (long) currentAvailableWidth * maxLines : currentAvailableWidth;

        float textWidth = paint.measureText(text);
        float textSize = getTextSize();

        boolean shouldUpdate = false;

        while (totalAvailableWidth > 0 && textWidth > totalAvailableWidth - oneDp && textSize > minTextHeight
                && textWidth > 0) {

            shouldUpdate = true;
            textSize--;
            // This changes a copy of the view's paint; setTextSize below applies the final size in
            // pixels.
            paint.setTextSize(textSize);
            textWidth = UIHelper.getTextWidth(text, paint);
        }

        if (shouldUpdate) {
            // This goes through the override above, which runs the fit again at the smaller size;
            // that pass only sets a size again if the text still measures too wide above the
            // minimum.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        if (!TextUtils.isEmpty(getText())) {
            calculateOptimalTextSize(getText().toString(), w);
        }
    }
}
