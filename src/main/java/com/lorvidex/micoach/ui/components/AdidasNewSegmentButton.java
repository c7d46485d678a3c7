/*
 * Adds no behaviour of its own: both constructors pass straight to AdidasSegmentButton, so the
 * button is a distinct type for layouts while keeping that look.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.ui.widget.AdidasSegmentButton;

/**
 * Option of an {@link AdidasNewSegmentGroup}; drawn like {@link AdidasSegmentButton}.
 */
public class AdidasNewSegmentButton extends AdidasSegmentButton {

    public AdidasNewSegmentButton(Context context) {
        super(context);
    }

    public AdidasNewSegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
