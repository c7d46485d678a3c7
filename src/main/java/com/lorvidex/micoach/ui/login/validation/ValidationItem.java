/*
 * Draws one indicator line in a ValidationLayout: setDataValid shows a green checkmark and green
 * text when valid, and no icon with white text otherwise.
 */
package com.lorvidex.micoach.ui.login.validation;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;

public class ValidationItem extends AdidasNewTextView {

    public ValidationItem(Context context) {
        super(context);
    }

    public ValidationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataValid(boolean isValid){
        // Resource id 0 tells setCompoundDrawablesWithIntrinsicBounds to draw no left drawable,
        // which clears any earlier checkmark.
        int drawableResId = isValid ? R.drawable.green_checkmark : 0;
        setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);

        setTextColor(isValid ? UIHelper.getColor(getContext(), R.color.apple_green) : UIHelper.getColor(getContext(), R.color.white));
    }
}
