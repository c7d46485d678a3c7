/*
 * Text view that draws a rounded-rectangle background from fill colour, stroke colour, stroke
 * width and corner radius attributes, using the indexable spinner's styleable.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;

public class AdidasSpinnerOpened extends AdidasNewTextView
{

    public AdidasSpinnerOpened(Context context)
    {
        this(context, null);
    }

    public AdidasSpinnerOpened(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AdidasSpinnerOpened(Context context, AttributeSet attrs, int defStyleAttrs)
    {
        super(context, attrs, defStyleAttrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet)
    {

        Resources resources = getResources();

        // Reuses the spinner's attribute set, so the same indices apply: 0 fill, 1 stroke colour,
        // 2 stroke width, 3 corner radius. The mandatory flag and header text are not read here.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AdidasNewIndexableSpinner, 0, 0);

        float cornerRadius = typedArray.getDimension(3, 0);
        float strokeWidth = typedArray.getDimension(2, 0);
        int fillColor = typedArray.getColor(0, 0);
        // If no stroke colour is given, the default component colour is used; the other values
        // default to 0.
        int strokeColor = typedArray.getColor(1, resources.getColor(R.color.adidas_rectangle_components_default_state_color));

        typedArray.recycle();

        RoundRectangleDrawable roundRectangleDrawable = new RoundRectangleDrawable(fillColor, strokeColor, strokeWidth, cornerRadius);

        UIHelper.setBackgroundDrawable(roundRectangleDrawable, this);

    }

}
