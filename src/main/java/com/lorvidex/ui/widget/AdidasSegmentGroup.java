/*
 * Lays segment buttons out in a row and adapts the radio group's checked-change callback to a
 * listener typed on this group.
 */
package com.lorvidex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Row of {@link AdidasSegmentButton}s of which one is checked at a time.
 */
public class AdidasSegmentGroup extends RadioGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(AdidasSegmentGroup group, int checkedId);
    }

    public AdidasSegmentGroup(Context context) {
        this(context, null);
    }

    public AdidasSegmentGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the super constructor reads the XML attributes, so an orientation given in
        // layout XML is overridden.
        setOrientation(HORIZONTAL);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        if (listener == null) {
            super.setOnCheckedChangeListener(null);
            return;
        }
        // Wrapping the platform listener lets callers receive this AdidasSegmentGroup rather than
        // a plain RadioGroup; a null listener clears the underlying one instead.
        super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(AdidasSegmentGroup.this, checkedId);
            }
        });
    }

    /**
     * Id of the checked button, or -1 when none is checked.
     */
    public int getCheckedAdidasSegmentButtonId() {
        return getCheckedRadioButtonId();
    }
}
