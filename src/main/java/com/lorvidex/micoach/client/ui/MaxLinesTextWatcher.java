package com.lorvidex.micoach.client.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the text of a field within a number of lines: input that would make the text longer than
 * that is taken back.
 */
public class MaxLinesTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int maxLines;
    private String lastValidText = "";

    public MaxLinesTextWatcher(EditText editText, int maxLines) {
        this.editText = editText;
        this.maxLines = maxLines;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastValidText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Before the first layout the line count is not known yet, so nothing is taken back.
        if (editText.getLayout() != null && editText.getLineCount() > maxLines) {
            editText.removeTextChangedListener(this);
            int selection = Math.min(lastValidText.length(), editText.getSelectionStart());
            s.replace(0, s.length(), lastValidText);
            editText.setSelection(Math.max(0, selection));
            editText.addTextChangedListener(this);
        }
    }
}
