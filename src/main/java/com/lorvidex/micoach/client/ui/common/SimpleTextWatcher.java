package com.lorvidex.micoach.client.ui.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that ignores every callback; subclasses override what they need.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
