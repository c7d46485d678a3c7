package com.lorvidex.micoach.ui.recyclerview.fastscroll.sectionindicator.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;

/**
 * Bubble next to the fast scroller that shows the title of the section being scrolled through,
 * at the height of the scroller handle.
 */
public class SectionTitleIndicator extends FrameLayout {

    private static final float TEXT_SIZE_SP = 24f;
    private static final float CORNER_RADIUS_DP = 8f;

    private final TextView titleText;

    public SectionTitleIndicator(Context context) {
        this(context, null);
    }

    public SectionTitleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionTitleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        titleText.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * density);
        titleText.setPadding(padding, padding / 2, padding, padding / 2);
        titleText.setBackground(new RoundRectangleDrawable(AdidasTheme.accentColor, Color.TRANSPARENT, 0,
                CORNER_RADIUS_DP * density));
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        setVisibility(INVISIBLE);
    }

    /**
     * Shows the section's title; a null section hides the bubble.
     */
    public void setSection(Object section) {
        if (section == null) {
            setVisibility(INVISIBLE);
        } else {
            titleText.setText(String.valueOf(section));
        }
    }

    /**
     * Moves the bubble to the height of the handle, given as 0 (top) to 1 (bottom).
     */
    public void setProgress(float progress) {
        float range = Math.max(0, getHeight() - titleText.getHeight());
        titleText.setTranslationY(range * Math.max(0f, Math.min(1f, progress)));
    }

    public void show(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
