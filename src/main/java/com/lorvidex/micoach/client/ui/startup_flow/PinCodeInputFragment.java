/*
 * Collects a four-digit PIN from four single-character input fields. Each field gets a
 * PinCodeInputTextWatcher linked to its neighbours, so typing moves focus forward and deleting
 * moves it back. The fourth field's watcher also passes the joined digits to the registered
 * OnPinCodeAcquiredListener once that field holds one character. Callers read the value with
 * getEnteredPinCode, check that it is complete with validateInput, and reset or annotate the
 * fields through clearAll and setError. All field references are bound in onCreateView, so these
 * methods need the view to exist first.
 */
package com.lorvidex.micoach.client.ui.startup_flow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasValidableEditText;

import java.util.List;

public class PinCodeInputFragment extends Fragment {

    private AdidasValidableEditText pin1;
    private AdidasValidableEditText pin2;
    private AdidasValidableEditText pin3;
    private AdidasValidableEditText pin4;
    private TextView errorTextView;

    /**
     * Called when the last field receives a character. Null means no one is told, and only the
     * most recently set listener is kept.
     */
    private OnPinCodeAcquiredListener onPinCodeAcquiredListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pin_code_input_widget, container,
                false);
        pin1 = (AdidasValidableEditText) v.findViewById(R.id.pin_input_field_1);
        pin2 = (AdidasValidableEditText) v.findViewById(R.id.pin_input_field_2);
        pin3 = (AdidasValidableEditText) v.findViewById(R.id.pin_input_field_3);
        pin4 = (AdidasValidableEditText) v.findViewById(R.id.pin_input_field_4);
        errorTextView = (TextView) v.findViewById(R.id.pin_error_label);

        // Must run after the four fields are looked up, because each watcher captures those
        // references when it is built.
        initListeners();

        return v;
    }

    private void initListeners() {
        // The first field has no previous field, so emptying it leaves focus where it is; the last
        // field likewise has no next field.
        pin1.addTextChangedListener(createListener(null, pin2));
        pin2.addTextChangedListener(createListener(pin1, pin3));
        pin3.addTextChangedListener(createListener(pin2, pin4));
        // An anonymous subclass keeps the base watcher's move back to the third field and adds the
        // completion callback.
        pin4.addTextChangedListener(new PinCodeInputTextWatcher(pin3, null) {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Only this field's length is checked here; the other three are read as they
                // stand.
                if (s.length() == 1) {
                    if (onPinCodeAcquiredListener != null) {
                        onPinCodeAcquiredListener
                                .pinCodeAcquired(getEnteredPinCode());
                    }
                }
            }

        });
    }

    private PinCodeInputTextWatcher createListener(AdidasValidableEditText previous,
            AdidasValidableEditText next) {
        return new PinCodeInputTextWatcher(previous, next);
    }

    /**
     * Joins the text of the four fields in order and parses the result as a decimal int; for
     * example, fields holding 1, 2, 3 and 4 give 1234.
     */
    public int getEnteredPinCode() {
        String ret = "";
        ret += pin1.getText();
        ret += pin2.getText();
        ret += pin3.getText();
        ret += pin4.getText();

        return Integer.parseInt(ret);
    }

    /**
     * Adds a single message, not one per field, when any field is empty, and leaves the list
     * unchanged when all four hold text. The fragment must be attached, since the message is read
     * through getActivity().
     */
    public void validateInput(List<String> validationErrors) {
        if (pin1.getText().length() == 0 || pin2.getText().length() == 0
                || pin3.getText().length() == 0 || pin4.getText().length() == 0) {
            validationErrors.add(getActivity().getString(
                    R.string.should_be_four_digit));
        }
    }

    public void clearAll() {
        clearAll(true);
    }

    /**
     * Emptying each field fires its watcher, which shifts focus backward, so focus is put on the
     * first field only after all four are cleared. Passing false keeps whatever text setError last
     * showed.
     */
    public void clearAll(boolean clearError) {
        pin1.setText("");
        pin2.setText("");
        pin3.setText("");
        pin4.setText("");
        pin1.requestFocus();

        if (clearError) {
            errorTextView.setText("");
        }
    }

    public void setError(String message) {
        errorTextView.setText(message);
    }

    public void setOnPinCodeAcquiredListener(OnPinCodeAcquiredListener onPinCodeAcquiredListener) {
        this.onPinCodeAcquiredListener = onPinCodeAcquiredListener;
    }

    /**
     * Receives the PIN as parsed by getEnteredPinCode from the last field's watcher.
     */
    public interface OnPinCodeAcquiredListener {
        void pinCodeAcquired(int pinCode);
    }

}
