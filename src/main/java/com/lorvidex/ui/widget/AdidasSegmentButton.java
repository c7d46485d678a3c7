/*
 * Draws a radio button as one segment of a row. The constructor removes the radio mark and builds
 * a state-dependent background and text colour from the theme accent. Checked shows an accent fill
 * with white text; unchecked shows a transparent fill with an accent outline and accent text.
 */
package com.lorvidex.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;

/**
 * One option of an {@link AdidasSegmentGroup}: filled with the accent colour while checked,
 * outlined otherwise.
 */
public class AdidasSegmentButton extends RadioButton {

    private static final int[] STATE_CHECKED = { android.R.attr.state_checked };
    private static final int[] STATE_DEFAULT = new int[0];

    public AdidasSegmentButton(Context context) {
        this(context, null);
    }

    public AdidasSegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Null removes the radio circle, so only the background shows whether the segment is
        // checked.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        applyColors();
    }

    /**
     * Takes the current theme accent.
     */
    protected void applyColors() {
        // The accent is read once here, so the button keeps these colours until applyColors runs
        // again.
        float stroke = getResources().getDimension(R.dimen.adidas_button_stroke_width);
        float corner = getResources().getDimension(R.dimen.adidas_button_corner_radius);
        StateListDrawable background = new StateListDrawable();
        // The checked entry goes first because StateListDrawable and ColorStateList take the first
        // matching state set, and the empty default set matches every state.
        background.addState(STATE_CHECKED, new RoundRectangleDrawable(AdidasTheme.accentColor, AdidasTheme.accentColor, stroke, corner));
        background.addState(STATE_DEFAULT, new RoundRectangleDrawable(Color.TRANSPARENT, AdidasTheme.accentColor, stroke, corner));
        setBackground(background);
        setTextColor(new ColorStateList(new int[][] { STATE_CHECKED, STATE_DEFAULT },
                new int[] { Color.WHITE, AdidasTheme.accentColor }));
    }
}
