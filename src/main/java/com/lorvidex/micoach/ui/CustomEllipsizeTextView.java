/*
 * Text view that cuts its text short with an ellipsis while keeping an optional suffix visible
 * after it. setText only stores the text and clears the display. Once the width is known, onLayout
 * measures the text plus the suffix and drops one character at a time from the end of the text,
 * adding an ellipsis, until the result fits or no characters remain.
 */
package com.lorvidex.micoach.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;

public class CustomEllipsizeTextView extends AdidasNewTextView {

    private static final String ELLIPSIS = "\u2026";
    private CharSequence internalString;
    private String postTruncateString;

    public CustomEllipsizeTextView(final Context context) {
        super(context);
    }

    public CustomEllipsizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEllipsizeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private String nonNull(String s) {
        if (s == null) {
            s = "";
        }
        return s;
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        // the visible text is set on layout, once the available width is known
        this.internalString = text == null ? "" : text;
        // The stored text is kept in full; only the displayed text is replaced at layout.
        super.setText("", TextView.BufferType.NORMAL);
        requestLayout();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Paint p = getPaint();

        String truncated = internalString + nonNull(postTruncateString);
        int padding = getPaddingLeft() + getPaddingRight();
        int viewWidth = right - left - padding;
        float textWidth = UIHelper.getTextWidth(truncated, p);
        int count = 0;
        int len = internalString.length();
        // At count == len the display is just the ellipsis plus the suffix, and it is shown even
        // if it is still too wide.
        while (textWidth > viewWidth && len > count) {
            count++;
            truncated = internalString.subSequence(0, len - count) + ELLIPSIS + nonNull(postTruncateString);
            textWidth = UIHelper.getTextWidth(truncated, p);
        }
        // Calling super here skips this class's override, so internalString keeps the full text
        // for the next layout.
        super.setText(truncated, TextView.BufferType.NORMAL);
    }

    /**
     * The suffix takes effect at the next layout; no layout is requested here.
     */
    public void setPostTruncateString(final String postTruncateString) {
        this.postTruncateString = postTruncateString;
    }
}
