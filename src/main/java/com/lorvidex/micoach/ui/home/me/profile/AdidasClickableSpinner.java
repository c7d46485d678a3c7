package com.lorvidex.micoach.ui.home.me.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner used as a menu of actions: choosing the entry that is already selected reports the
 * selection again, so the same action can be chosen twice in a row.
 */
public class AdidasClickableSpinner extends Spinner {

    public AdidasClickableSpinner(Context context) {
        super(context);
    }

    public AdidasClickableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdidasClickableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            reportSelection(position);
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            reportSelection(position);
        }
    }

    private void reportSelection(int position) {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
