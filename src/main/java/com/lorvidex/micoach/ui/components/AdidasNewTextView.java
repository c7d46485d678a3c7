/*
 * Extends the platform text view with app fonts, optional HTML text, an underline and a press
 * ripple, all read from XML once in init, and optionally with a text color that follows the theme
 * accent. accentColor records the color last applied through setAccentColor. This lets attach tell
 * whether the theme moved on while the view was detached, and lets themeChanged animate from the
 * shown color to the new one. Listener registration runs on attach and is undone on detach when
 * theme changing is enabled. gone, visible, setTextStyle and addPaintFlags are small helpers over
 * the parent's visibility, typeface and paint flags.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.fonts.AdidasFontFamily;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

/**
 * Visual component that extends TextView, so it is possible to set application fonts and colors to this Text View.
 */
public class AdidasNewTextView extends TextView implements ThemeChangeListener
{

    /**
     * Zero stroke width for the three ripple shapes, so only their fill shows.
     */
    private static final float NO_STROKE = 0f;
    /**
     * Default ripple corner radius in dp. When no radius attribute is set it is converted to
     * pixels with the display density; for example, 20 × 3.0 density = 60 px.
     */
    private static final int CORNER_RADIUS = 20;
    /**
     * Defaults to false both without attributes and when the XML attribute is absent.
     */
    private boolean isThemeChangingEnabled;

    /**
     * Last color written by setAccentColor; it stays 0 until a color is first applied.
     */
    private int accentColor;

    public AdidasNewTextView(Context context)
    {
        this(context, null, 0);
    }

    public AdidasNewTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AdidasNewTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (isThemeChangingEnabled)
        {
            AdidasTheme.addThemeChangeListener(this);
            // Catches up when the theme changed while the view was detached and no event reached
            // it; this jump is immediate, not animated.
            if (AdidasTheme.accentColor != accentColor)
            {
                setAccentColor(AdidasTheme.accentColor);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (isThemeChangingEnabled)
        {
            AdidasTheme.removeThemeChangeListener(this);
        }
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle)
    {
        if (!isInEditMode())
        {
            // Without attributes only the default font is set; theme changing, underline and
            // ripple all stay off.
            if (attributeSet == null)
            {
                setTypeface(FontsProvider.roboto(AdidasTextStyle.NORMAL));
            }
            else
            {
                TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AdidasNewTextView, defStyle, 0);
                int textStyleValue = typedArray.getInteger(R.styleable.AdidasNewTextView_textViewStyle, -1);
                int fontFamilyValue = typedArray.getInteger(R.styleable.AdidasNewTextView_textViewFontFamily, -1);
                // A non-empty HTML string attribute replaces any text set by the parent
                // constructor; an empty or missing one leaves that text in place.
                String htmlText = typedArray.getString(R.styleable.AdidasNewTextView_htmlText);
                if (!TextUtils.isEmpty(htmlText)) 
                {
                    setText(Html.fromHtml(htmlText));
                }
                isThemeChangingEnabled = typedArray.getBoolean(R.styleable.AdidasNewTextView_isThemeChangingEnabled, false);
                boolean isUnderlined = typedArray.getBoolean(R.styleable.AdidasNewTextView_isTextViewUnderlined, false);
                boolean pressEffectEnabled =
                        typedArray.getBoolean(R.styleable.AdidasNewTextView_isPressEffectEnabled, false);
                // Falls back to the app's press color resource when no color is given.
                @ColorInt
                int pressEffectColor =
                        typedArray.getColor(R.styleable.AdidasNewTextView_pressEffectColor,
                                UIHelper.getColor(context, R.color.adidas_text_view_press_color));
                
                float pressEffectCornerRadius =
                        typedArray.getDimension(R.styleable.AdidasNewTextView_pressEffectCornerRadius, -1);
                // The -1 default marks the attribute as absent; any negative value takes the
                // density-scaled default instead.
                if (pressEffectCornerRadius < 0)
                {
                    pressEffectCornerRadius = CORNER_RADIUS * getResources().getDisplayMetrics().density;
                }
                
                typedArray.recycle();
                
                if (pressEffectEnabled)
                {
                    // All three shapes share one radius: a clear resting shape, a pressed fill in
                    // the press color, and a white mask. They are handed to
                    // RippleHelper.applyRipple together with the press color.
                    final RoundRectangleDrawable DEFAULT_SHAPE = new RoundRectangleDrawable(Color.TRANSPARENT, Color.TRANSPARENT, NO_STROKE, pressEffectCornerRadius);
                    final RoundRectangleDrawable FOREGROUND_SHAPE = new RoundRectangleDrawable(pressEffectColor, Color.TRANSPARENT, NO_STROKE, pressEffectCornerRadius);
                    final RoundRectangleDrawable MASK_SHAPE = new RoundRectangleDrawable(Color.WHITE, Color.TRANSPARENT, NO_STROKE, pressEffectCornerRadius);
                    RippleHelper.applyRipple(DEFAULT_SHAPE, FOREGROUND_SHAPE, MASK_SHAPE, pressEffectColor, this);
                }

                if (isInEditMode())
                {
                    if (textStyleValue == 1)
                    {
                        setTypeface(null, Typeface.BOLD);
                    }
                    else if (textStyleValue == 3)
                    {
                        setTypeface(null, Typeface.ITALIC);
                    }
                }
                else
                {
                    // Style and family are -1 when their attributes are absent.
                    FontsProvider.applyFontToTextView(this, textStyleValue, fontFamilyValue);
                }

                if (isThemeChangingEnabled)
                {
                    if (isInEditMode())
                    {
                        setTextColor(UIHelper.getColor(context, R.color.theme_accent));
                    }
                    else
                    {
                        setAccentColor(AdidasTheme.accentColor);
                    }
                }
                if (isUnderlined)
                {
                    // Adds the underline to the existing paint flags rather than replacing them.
                    addPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
            }
        }
    }

    /**
     * Keeps the shown text color and the recorded accentColor in step. Every accent update goes
     * through here, including each animation step.
     */
    private void setAccentColor(int color)
    {
        setTextColor(color);
        this.accentColor = color;
    }

    public boolean isThemeChangingEnabled()
    {
        return isThemeChangingEnabled;
    }

    /**
     * Enabling paints the current accent immediately and registers at once, whether or not the
     * view is attached.
     */
    public void setIsThemeChangingEnabled(boolean isThemeChangingEnabled)
    {
        if (this.isThemeChangingEnabled != isThemeChangingEnabled)
        {
            this.isThemeChangingEnabled = isThemeChangingEnabled;
            if (isThemeChangingEnabled)
            {
                setAccentColor(AdidasTheme.accentColor);
                AdidasTheme.addThemeChangeListener(this);
            }
            else
            {
                AdidasTheme.removeThemeChangeListener(this);
            }
        }
    }

    /**
     * Fast access method to hide component.
     */
    public void gone()
    {
        // Skips the call when the view is already gone.
        if (getVisibility() != View.GONE)
        {
            setVisibility(View.GONE);
        }
    }

    /**
     * Fast access method to show component.
     */
    public void visible()
    {
        // Skips the call when the view is already visible.
        if (getVisibility() != View.VISIBLE)
        {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fast access method to set text style.
     * 
     * @param textStyle
     *            selected text style
     * @param fontFamily
     *            selected font family
     */
    public void setTextStyle(@AdidasTextStyle int textStyle, @AdidasFontFamily int fontFamily)
    {
        this.setTypeface(FontsProvider.getTypeFaceFromStyleAndFamily(textStyle, fontFamily));
    }

    /**
     * Add flag to TextView paint.
     * 
     * @param flags
     *            text paint flags
     */
    public void addPaintFlags(int flags)
    {
        // ORs the new flags into the current ones; for example, adding UNDERLINE_TEXT_FLAG keeps
        // any flags already set, such as anti-aliasing.
        this.setPaintFlags(getPaintFlags() | flags);
    }

    @Override
    public void themeChanged()
    {
        if (isThemeChangingEnabled)
        {
            // Animates from the color currently shown to the new accent over the duration in the
            // integer resource. Each step calls setAccentColor, so accentColor tracks the
            // animation as it runs. Views with theme changing disabled ignore the event.
            new ColorValueAnimator(accentColor, AdidasTheme.accentColor, getResources().getInteger(R.integer.theme_transition_animation_duration))
            {
                @Override
                protected void changeColor(int color)
                {
                    setAccentColor(color);
                }
            }.start();
        }
    }
}
