package com.lorvidex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.ui.components.AdidasValidableEditText;

/**
 * Edit field of the old widget library: the app's validable edit field under its old name.
 */
public class AdidasEditText extends AdidasValidableEditText {

    public AdidasEditText(Context context) {
        super(context);
    }

    public AdidasEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdidasEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
