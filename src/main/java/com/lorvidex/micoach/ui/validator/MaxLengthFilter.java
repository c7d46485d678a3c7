package com.lorvidex.micoach.ui.validator;

import android.text.InputFilter;

/**
 * Keeps the text of a field at most the given number of characters long.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {

    public MaxLengthFilter(int maxLength) {
        super(maxLength);
    }
}
