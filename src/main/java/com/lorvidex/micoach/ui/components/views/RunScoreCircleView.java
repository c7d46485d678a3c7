/*
 * Circle view that draws up to three centred lines inside the circle: a top label, a large hero
 * value and a bottom label. Text sizes scale with measuredSize. onLayout sets them, and each draw
 * shrinks the hero size in 2 px steps until the value fits 95% of the size or the minimum is
 * reached. onDrawEx sums the heights of the lines that are present plus margins, centres that
 * block vertically and draws each line at its baseline. Text setters store text without redrawing;
 * reDraw invalidates.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.common.views.StrokeCircleView;
import com.lorvidex.micoach.ui.components.RunScoreViewInterface;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

public class RunScoreCircleView extends StrokeCircleView implements RunScoreViewInterface {

    public static final String SCORE_HARDCODED = "score";

    public static final String RUN_HARDCODED = "run";

    /**
     * Top and bottom text size is measuredSize / 8, for example 37.5 px for a 300 px circle.
     */
    private static final float RUN_SCORE_SIZE_DIVIDER = 8.0f;

    private static final String DEMO_STRING_FOR_MEASURE = "123T";

    /**
     * Gap between lines as a fraction of a line's height.
     */
    private static final float MARGIN_TO_HEIGHT_RATIO = 0.75f;

    /**
     * Default divisor for the hero text size; a 300 px circle starts at 300 / 3 = 100 px.
     */
    public static final float HERO_VALUE_SIZE_DIVIDER = 3.0f;

    private float heroValueTextDivider = HERO_VALUE_SIZE_DIVIDER;

    /**
     * Lower bound for hero shrinking, read from a dimension resource.
     */
    private int minTextSizePx;

    private Paint heroValuePaint;

    private Paint topTextPaint;

    private Paint bottomTextPaint;

    private String heroValueText;

    private String topText;

    private String bottomText;

    /**
     * Reused for every height measurement during drawing.
     */
    private Rect textBounds;

    public RunScoreCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public RunScoreCircleView(Context context) {
        this(context, null, 0);
    }

    public RunScoreCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void previewValues() {
        heroValueText = "123";
        topText = "topText";
        bottomText = "bottomText";
    }

    /**
     * Changes only the hero value colour; the labels keep the colour chosen in init.
     */
    public void setTextColor(int textColor) {
        heroValuePaint.setColor(textColor);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        textBounds = new Rect();

        Resources res = context.getResources();
        int textColor = UIHelper.getTextColor(res, attrs, Color.WHITE);
        minTextSizePx = res.getDimensionPixelSize(R.dimen.default_shrinkable_text_min_text_size);

        // In the layout editor, sample texts replace the styled attributes. Outside it, the labels
        // are read from attributes, with RUN_HARDCODED and SCORE_HARDCODED passed as defaults.
        if (isInEditMode()) {
            previewValues();
        } else {
            TypedArray a = context
                    .obtainStyledAttributes(attrs, R.styleable.RunScoreCircleView, defStyle, 0);

            topText = UIHelper.getStringOrDefault(a, R.styleable.RunScoreCircleView_topText,
                    RUN_HARDCODED);
            bottomText = UIHelper.getStringOrDefault(a, R.styleable.RunScoreCircleView_bottomText,
                    SCORE_HARDCODED);
            a.recycle();
        }
        heroValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        topTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        bottomTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        heroValuePaint.setColor(textColor);
        topTextPaint.setColor(textColor);
        bottomTextPaint.setColor(textColor);

        // Custom typefaces are skipped in the layout editor.
        if (!isInEditMode()) {
            heroValuePaint.setTypeface(FontsProvider.adiNeueProTT(AdidasTextStyle.BOLD));
            topTextPaint.setTypeface(FontsProvider.roboto(AdidasTextStyle.LIGHT));
            bottomTextPaint.setTypeface(FontsProvider.roboto(AdidasTextStyle.LIGHT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sizes are set only when the bounds change; the hero size is recomputed again on every
        // draw.
        if (changed) {
            // At this moment measuredSize will be known to calculate needed
            // text sizes
            heroValuePaint.setTextSize(measuredSize / heroValueTextDivider);
            topTextPaint.setTextSize(measuredSize / RUN_SCORE_SIZE_DIVIDER);
            bottomTextPaint.setTextSize(measuredSize / RUN_SCORE_SIZE_DIVIDER);
        }
    }

    /**
     * Starts at measuredSize / heroValueTextDivider and lowers the size by 2 px while the last
     * applied size is too wide. The check runs after the decrement, so apart from the start size,
     * the loop stops before applying a size at or below minTextSizePx. Example: a 300 px circle
     * with divisor 3 tries 100, 98, 96 and so on until the value fits in 285 px.
     */
    private void findOptimalHeroTextSize() {
        float textSize = measuredSize / heroValueTextDivider;
        // for text size finding take 95% of width
        float maxWidth = measuredSize * 0.95f;
        do {
            heroValuePaint.setTextSize(textSize);
            textSize -= 2;
        } while (textSize > minTextSizePx
                && UIHelper.getTextWidth(heroValueText, heroValuePaint) > maxWidth);
    }

    @Override
    protected void onDrawEx(Canvas canvas) {
        super.onDrawEx(canvas);

        if (measuredSize > 0) {
            boolean hasTopText = !TextUtils.isEmpty(topText);
            boolean hasHeroValue = !TextUtils.isEmpty(heroValueText);
            boolean hasBottomText = !TextUtils.isEmpty(bottomText);

            if (hasHeroValue || hasTopText || hasBottomText) {
                float heroValueWidth = 0;
                float topTextWidth = 0;
                float bottomTextWidth = 0;

                float statsTotalHeight = 0;
                float statsTopTextHeight = 0;
                float statsHeroValueHeight = 0;
                float statsBottomTextHeight = 0;
                // Line height basically depends on font size, not on its
                // concrete content. So it's ok to use abstract Demo String
                float textLineHeight = UIHelper.getTextHeight(DEMO_STRING_FOR_MEASURE,
                        topTextPaint, textBounds);
                // The margin uses the top paint's line height, so it scales with measuredSize / 8.
                float textMarginHeight = MARGIN_TO_HEIGHT_RATIO * textLineHeight;

                if (hasTopText) {
                    statsTopTextHeight = UIHelper.getTextHeight(topText, topTextPaint, textBounds);
                    statsTotalHeight = statsTopTextHeight + textMarginHeight;
                }

                if (hasHeroValue) {
                    findOptimalHeroTextSize();
                    statsHeroValueHeight = UIHelper.getTextHeight(heroValueText, heroValuePaint,
                            textBounds);
                    statsTotalHeight += statsHeroValueHeight;
                }

                if (hasBottomText) {
                    statsBottomTextHeight = UIHelper.getTextHeight(bottomText, bottomTextPaint,
                            textBounds);
                    statsTotalHeight += statsBottomTextHeight + textMarginHeight;
                }

                // Example for a 300 px circle with top and bottom heights of 20, a hero height of
                // 60 and a margin of 21: total = 20 + 21 + 60 + 20 + 21 = 142, so y starts at 79.
                float y = (measuredSize - statsTotalHeight) / 2;

                if (hasTopText) {
                    topTextWidth = UIHelper.getTextWidth(topText, topTextPaint);
                    // drawText takes a baseline, so y advances by the line's height before
                    // drawing. In the example the top baseline is 99, and y then becomes 120.
                    y += statsTopTextHeight;
                    // Centred horizontally by subtracting half the text width from center.
                    canvas.drawText(topText, center - 0.5f * topTextWidth, y, topTextPaint);
                    y += textMarginHeight;
                }

                if (hasHeroValue) {
                    heroValueWidth = UIHelper.getTextWidth(heroValueText, heroValuePaint);
                    // The hero baseline here is 180. No margin is added after it because the
                    // bottom block adds its own.
                    y += statsHeroValueHeight;
                    canvas.drawText(heroValueText, center - 0.5f * heroValueWidth, y, heroValuePaint);
                }

                if (hasBottomText) {
                    bottomTextWidth = UIHelper.getTextWidth(bottomText, bottomTextPaint);
                    // The bottom baseline is 180 + 21 + 20 = 221, which sits 79 above the bottom,
                    // so the block is centred.
                    y += textMarginHeight + statsBottomTextHeight;
                    canvas.drawText(bottomText, center - 0.5f * bottomTextWidth, y,
                            bottomTextPaint);
                }
            }
        }
    }

    /**
     * Method is used to set other than default factor for hero value size
     * calculation and text placing
     * 
     * @param dividerValue factor to be used to calculate hero text
     */
    public void setHeroTextDividerValue(float dividerValue) {
        // A zero or negative divisor would give an infinite or negative text size in onLayout and
        // findOptimalHeroTextSize.
        if (dividerValue <= 0.0f) {
            throw new IllegalStateException("Size divider should be a positive number");
        }
        heroValueTextDivider = dividerValue;
    }

    @Override
    public void setValue(String newValue) {
        // Stores the text only; call reDraw to show it. The top and bottom text setters behave the
        // same way.
        heroValueText = newValue;
    }

    @Override
    public void setTopText(String text) {
        topText = text;
    }

    @Override
    public void setBottomText(String text) {
        bottomText = text;
    }

    public String getHeroValue() {
        return heroValueText;
    }

    public String getTopText() {
        return topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void reDraw() {
        invalidate();
    }
}
