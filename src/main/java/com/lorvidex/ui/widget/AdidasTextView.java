package com.lorvidex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvidex.micoach.ui.lib.widget.FontWidgetCommonLogic;

/**
 * Text view in the app's fonts, chosen from the AdidasTextView attributes and android:textStyle.
 */
public class AdidasTextView extends TextView {

    public AdidasTextView(Context context) {
        this(context, null);
    }

    public AdidasTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdidasTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The custom fonts are not loaded in the layout editor.
        if (!isInEditMode()) {
            FontWidgetCommonLogic.setFont(context, attrs, this);
        }
    }

    /**
     * Hides the view without keeping its space.
     */
    public void gone() {
        setVisibility(GONE);
    }
}
