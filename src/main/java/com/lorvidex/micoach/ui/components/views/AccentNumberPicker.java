package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.ui.components.numberpicker.AdidasNumberPicker;

/**
 * Number picker whose value text is drawn in the theme accent and whose keyboard type can be set.
 */
public class AccentNumberPicker extends AdidasNumberPicker {

    public AccentNumberPicker(Context context) {
        this(context, null);
    }

    public AccentNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        EditText editText = getEditText();
        if (editText != null) {
            editText.setTextColor(AdidasTheme.accentColor);
        }
    }

    /**
     * Sets the input type of the picker's text field.
     */
    public void setInputType(int inputType) {
        EditText editText = getEditText();
        if (editText != null) {
            editText.setInputType(inputType);
        }
    }
}
