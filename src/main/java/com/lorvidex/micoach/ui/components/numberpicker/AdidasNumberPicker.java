package com.lorvidex.micoach.ui.components.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * Number picker whose value listener receives this picker type and whose text field is reachable,
 * e.g. to set the keyboard for it.
 */
public class AdidasNumberPicker extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(AdidasNumberPicker picker, int oldVal, int newVal);
    }

    public AdidasNumberPicker(Context context) {
        super(context);
    }

    public AdidasNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdidasNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(AdidasNumberPicker.this, oldVal, newVal);
            }
        });
    }

    /**
     * The text field that shows and edits the current value, or null if the picker has none.
     */
    public EditText getEditText() {
        return findEditText(this);
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
