/*
 * Wraps RadioGroup so the platform gives one-checked-at-a-time selection to buttons laid out
 * horizontally, and callers receive this group type, not RadioGroup, in their listener.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Row of {@link AdidasNewSegmentButton}s of which one is checked at a time.
 */
public class AdidasNewSegmentGroup extends RadioGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(AdidasNewSegmentGroup group, int checkedId);
    }

    public AdidasNewSegmentGroup(Context context) {
        this(context, null);
    }

    public AdidasNewSegmentGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adapts the caller's listener to RadioGroup's own, passing this group in place of the
     * RadioGroup argument; null clears the inner listener so no stale adapter stays registered.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        if (listener == null) {
            super.setOnCheckedChangeListener(null);
            return;
        }
        super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(AdidasNewSegmentGroup.this, checkedId);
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
