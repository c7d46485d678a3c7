/*
 * Colours the hint with the accent read once at construction; unlike AdidasSwitch it does not
 * register for theme changes, so a later accent change leaves existing layouts with the old
 * colour.
 */
package com.lorvidex.micoach.ui.components.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;

/**
 * Text input layout whose floating hint takes the theme accent.
 */
public class AccentTextInputLayout extends TextInputLayout {

    public AccentTextInputLayout(Context context) {
        this(context, null);
    }

    public AccentTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultHintTextColor(ColorStateList.valueOf(AdidasTheme.accentColor));
    }
}
