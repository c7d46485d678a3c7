/*
 * Text view that switches its parent LinearLayout from side-by-side to stacked when its text
 * wraps. On attach it caches the parent, which must be a LinearLayout. It then resets to
 * horizontal, left-aligned text with a left padding taken from a dimension resource. After every
 * layout it posts a check: once the text spans two or more lines, the parent turns vertical, the
 * text is centred and the left padding is dropped.
 */
package com.lorvidex.micoach.client.ui.summary;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;

public class DescriptionOverflowTextView extends AdidasNewTextView {

    private LinearLayout parentLayout;
    private Rect padding;

    public DescriptionOverflowTextView(Context context) {
        this(context, null);
    }

    public DescriptionOverflowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DescriptionOverflowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (parentLayout == null) {
            parentLayout = (LinearLayout) getParent();
        }
        // The horizontal state is restored on every attach, so a view reattached after stacking
        // starts side by side again until the next layout check.
        reset();
    }

    /**
     * Only the left padding comes from the dimension resource; top, right and bottom keep the
     * values in place when the constructor ran.
     */
    private void init(Context context) {
        padding = new Rect(getResources().getDimensionPixelSize(R.dimen.stats_unit_item_left_padding),
                getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        fixOverFlowIfNeeded();
    }

    private void reset() {
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.LEFT);
        setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    private void fixOverFlowIfNeeded() {
        // The check is posted so the line count is read after the current layout pass. The
        // orientation test keeps the switch from repeating on later layouts.
        post(new Runnable() {
            @Override
            public void run() {
                if (getLineCount() >= 2 && parentLayout.getOrientation() != LinearLayout.VERTICAL) {
                    parentLayout.setOrientation(LinearLayout.VERTICAL);
                    DescriptionOverflowTextView.this.setGravity(Gravity.CENTER);
                    setPadding(0, padding.top, padding.right, padding.bottom);
                }
            }
        });
    }
}
