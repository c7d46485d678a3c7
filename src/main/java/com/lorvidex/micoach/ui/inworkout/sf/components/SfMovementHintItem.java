/*
 * Stacks a bold title above a plain description in a vertical layout built in code, both spanning
 * the full width. The two setters only replace text, so the item's structure is fixed at
 * construction.
 */
package com.lorvidex.micoach.ui.inworkout.sf.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled hint (coaching tip, feel it, description) on the strength and flexibility movement
 * page.
 */
public class SfMovementHintItem extends LinearLayout {

    private TextView tvTitle;
    private TextView tvDescription;

    public SfMovementHintItem(Context context) {
        this(context, null);
    }

    public SfMovementHintItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SfMovementHintItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        tvTitle = new TextView(context);
        // Passing the current typeface keeps its family and only adds bold.
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvDescription = new TextView(context);
        // The order of the addView calls puts the title above the description.
        addView(tvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(tvDescription, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * Takes any CharSequence, so styled text keeps its spans.
     */
    public void setDescription(CharSequence description) {
        tvDescription.setText(description);
    }
}
