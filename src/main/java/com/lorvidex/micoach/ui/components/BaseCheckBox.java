/*
 * Keeps the checked flag itself, and onDraw picks the subclass drawing from that flag; every state
 * change calls invalidate so a redraw follows. Alpha follows the enabled state through setEnabled
 * and setDisabledAlpha, which both recompute it from the current enabled flag.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Check box drawn entirely by the subclass, one look per state. A click toggles it; the listener
 * hears about changes made by the user or through setChecked, but not through
 * setCheckedSilently. While disabled the view is drawn at the disabled alpha.
 */
public abstract class BaseCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BaseCheckBox buttonView, boolean isChecked);
    }

    private static final float DEFAULT_DISABLED_ALPHA = 0.5f;

    private boolean checked;
    private float disabledAlpha = DEFAULT_DISABLED_ALPHA;
    private OnCheckedChangeListener onCheckedChangeListener;

    public BaseCheckBox(Context context) {
        this(context, null);
    }

    public BaseCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        // The click toggles through setChecked, so user taps notify the listener; setClickable
        // makes the view take touches even without a clickable attribute in the layout.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    protected int getColor(int colorResId) {
        return ContextCompat.getColor(getContext(), colorResId);
    }

    public void setDisabledAlpha(float disabledAlpha) {
        this.disabledAlpha = disabledAlpha;
        // The new value shows at once only while disabled; while enabled the alpha stays at 1 and
        // the value waits for the next setEnabled(false).
        setAlpha(isEnabled() ? 1f : disabledAlpha);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : disabledAlpha);
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current state again does nothing: no redraw and no callback, so a listener
        // that calls setChecked with the same value cannot loop.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    /**
     * Changes the state without telling the listener.
     */
    public void setCheckedSilently(boolean checked) {
        // Unlike setChecked there is no equality check, so it always invalidates, even when the
        // state is unchanged.
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            onDrawStateOn(canvas);
        } else {
            onDrawStateOff(canvas);
        }
    }

    protected abstract void onDrawStateOn(Canvas canvas);

    protected abstract void onDrawStateOff(Canvas canvas);
}
