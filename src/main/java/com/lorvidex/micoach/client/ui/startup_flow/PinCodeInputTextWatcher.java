/*
 * Moves focus between neighbouring single-character input fields. After each change it focuses the
 * next field if the text is not empty, or the previous field if it has become empty. A null
 * neighbour marks the end of the row, and there focus stays where it is.
 */
package com.lorvidex.micoach.client.ui.startup_flow;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class PinCodeInputTextWatcher implements TextWatcher {

    private EditText previous;
    private EditText next;

    public PinCodeInputTextWatcher(EditText previous, EditText next) {
        this.previous = previous;
        this.next = next;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not used
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit, including setText calls made in code, not only after key
        // presses.
        if (isEditableEmpty(s)) {
            changeFocus(previous);
        } else {
            changeFocus(next);
        }
    }

    private boolean isEditableEmpty(Editable s) {
        boolean ret = false;

        if (s.length() == 0) {
            ret = true;
        }

        return ret;
    }

    private void changeFocus(View view) {
        if (view != null) {
            view.requestFocus();
        }
    }
}
