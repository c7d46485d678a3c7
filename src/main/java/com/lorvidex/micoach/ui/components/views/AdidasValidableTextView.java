package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.AdidasValidableEditTextBorderCreator;

/**
 * Text view with possibility to change border color, when validation state
 * change.
 */
public class AdidasValidableTextView extends AdidasNewTextView {

    /** selector for border. */
    private StateListDrawable stateListDrawable;

    /**
     * {@inheritDoc}
     */
    public AdidasValidableTextView(Context context) {
        // The one- and two-argument constructors fall back to the
        // adidasValidableTextViewDefaultStyle theme attribute, so the theme supplies styling when
        // the layout gives none.
        this(context, null, R.attr.adidasValidableTextViewDefaultStyle);
    }

    /**
     * {@inheritDoc}
     */
    public AdidasValidableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.adidasValidableTextViewDefaultStyle);
    }

    /**
     * {@inheritDoc}
     */
    public AdidasValidableTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Initialize the view.
     * 
     * @param context
     *            context
     * @param attributeSet
     *            tag attributes
     * @param defStyle
     *            style
     */
    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        // Reads the edit-text styleable. AdidasSpinnerBaseStyle applies only when neither the
        // attributes nor the theme attribute named by defStyle supply a value.
        TypedArray arr = context.obtainStyledAttributes(attributeSet,
                R.styleable.AdidasValidableEditText, defStyle,
                R.style.AdidasSpinnerBaseStyle);
        // The returned selector is kept so enableBackgroundBorder can put the same instance back
        // later.
        stateListDrawable = AdidasValidableEditTextBorderCreator.applyTo(this,
                arr);
        // Recycled only after applyTo, which reads from the array.
        arr.recycle();
    }

    /**
     * Adds or removes the border background of the view.
     * 
     * @param enableBorder
     *            Enable or disable border
     */
    public void enableBackgroundBorder(boolean enableBorder) {
        // false clears the background entirely; true restores the selector built in init.
        Drawable drawable = enableBorder ? stateListDrawable : null;
        UIHelper.setBackgroundDrawable(drawable, AdidasValidableTextView.this);
    }
}
