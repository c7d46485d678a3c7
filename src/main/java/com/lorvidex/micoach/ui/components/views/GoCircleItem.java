/*
 * A circle view filled with the theme accent color, with the word "go" drawn in white bold text
 * centered inside it. Text size and baseline are derived from measuredSize in onLayout and then
 * used by onDraw. A ripple foreground for press feedback exists only while a click listener is set
 * and the size is positive. It is rebuilt on every size change and every setOnClickListener call,
 * because its circle drawables are created at a fixed size.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.common.views.StrokeCircleView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.CircleShapeDrawable;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

/**
 * Custom view used to display Go start button.
 */
public class GoCircleItem extends StrokeCircleView {

    private static final String GO_TEXT = "go";
    /**
     * Alpha of the white overlay shown when the circle is pressed.
     */
    private static final float GO_CIRCLE_ITEM_PRESSED_STATE_ALPHA = 0.6f;

    private Paint textPaint;
    /**
     * Baseline y for the text, set in onLayout and read in onDraw.
     */
    private float textY;
    /**
     * When true, the baseline is nudged up by 10% of the text height.
     */
    private boolean useOffset;
    /**
     * Gates the press effect. While false, createPressEffect sets a null foreground.
     */
    private boolean hasOnClickListener = false;

    public GoCircleItem(Context context) {
        this(context, null);
    }

    public GoCircleItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoCircleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Lets the base view follow theme changes; the fill starts at the current accent color.
        setThemeChangingEnabled(true);
        setFillColor(AdidasTheme.accentColor);
        useOffset = !isInEditMode(); // no offset in edit mode, where the custom font isn't loaded
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        if (!isInEditMode()) {
            textPaint.setTypeface(FontsProvider.adiNeue(AdidasTextStyle.BOLD));
        }

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The press drawables are rebuilt with the new dimensions, since each CircleShapeDrawable
        // is built for one width and height.
        createPressEffect(width, height);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Get text size dependent to circle size
        final float textSize = (float) measuredSize / 2.15f;

        textPaint.setTextSize(textSize);

        // ascent is negative and descent positive, so the absolute sum is the distance between
        // them. For example, with measuredSize 200, ascent -70 and descent 20, textHeight is 50
        // and textY is 125, or 120 after the offset.
        final float textHeight = Math.abs(textPaint.ascent() + textPaint.descent());
        textY = (measuredSize * 0.5f) + (textHeight * 0.5f);
        if (useOffset) {
            textY -= textHeight * 0.1f;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        hasOnClickListener = l != null;
        // Uses measuredSize. If the view is not yet measured (0), no effect is built here and
        // onSizeChanged builds it later.
        createPressEffect(measuredSize, measuredSize);
    }

    // Creates foreground drawable for the 'go' button for providing press effect.
    private void createPressEffect(int width, int height) {
        Drawable d = null;

        // With no listener or a zero size, d stays null, which removes any earlier press effect.
        if (hasOnClickListener && width > 0 && height > 0) {

            final int pressedColor = UIHelper.adjustAlpha(Color.WHITE, GO_CIRCLE_ITEM_PRESSED_STATE_ALPHA);

            final CircleShapeDrawable defaultState = new CircleShapeDrawable(width, height, Color.TRANSPARENT, 0, 0);

            // An opaque white circle used as the ripple mask, so the ripple stays inside the
            // circle.
            final CircleShapeDrawable mask = new CircleShapeDrawable(width, height, Color.WHITE, 0, 0);

            // pressed state drawable
            final CircleShapeDrawable activatedState = new CircleShapeDrawable(width, height, pressedColor, 0, 0);

            d =
                    RippleHelper
                            .createRippleDrawable(defaultState, activatedState, mask, pressedColor);
        }
        setForegroundDrawable(d);
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the view has a size.
        if (measuredSize > 0) {
            final float textWidth = textPaint.measureText(GO_TEXT);
            // x starts half the text width left of the center, so the word is centered
            // horizontally.
            canvas.drawText(GO_TEXT, (measuredSize * 0.5f) - (textWidth * 0.5f), textY, textPaint);
        }
    }

}
