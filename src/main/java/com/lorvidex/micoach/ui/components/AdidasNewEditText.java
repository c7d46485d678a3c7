/*
 * Extends the platform text field so its font comes from the app's font provider, and so its
 * cursor, selection handles, selection highlight and, optionally, its background follow the
 * current theme accent color. init reads the styled attributes once, applies the font, then calls
 * applyThemeColor. While the view is registered, applyThemeColor runs again on every theme change
 * event. The view joins the theme's listener list on attach and leaves it on detach, but only when
 * theme changes are enabled. Cursor and handle colors are set by reading and writing private
 * fields of the platform TextView and its editor through reflection; any failure there is
 * swallowed, so the field keeps its stock look.
 */
package com.lorvidex.micoach.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

import java.lang.reflect.Field;

/**
 * Visual component that extends EditText, so it is possible to set application fonts and colors to this EditText.
 */
public class AdidasNewEditText extends EditText implements ThemeChangeListener
{

    /**
     * Passed with the accent color to UIHelper.adjustAlpha to derive the selection highlight
     * color.
     */
    private static final float HIGHLIGHT_COLOR_OPACITY_FACTOR = 0.4f;

    /**
     * Stays false when the view is built without attributes, and defaults to true from XML.
     * Decides whether attach and detach register this view for theme events.
     */
    private boolean themeChangesEnabled;

    /**
     * When true, applyThemeColor also tints the background with the accent-based state list.
     */
    private boolean materialTheme;

    /**
     * Background tint for the enabled state that is neither focused nor pressed. It is read from
     * XML with a fixed fallback and left at 0 when the view is built without attributes.
     */
    private int enabledColor;

    public AdidasNewEditText(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    public AdidasNewEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AdidasNewEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Needs API 21, where the four-argument parent constructor exists. defStyleRes is not passed
     * on to init, so the attribute lookup uses only defStyleAttr.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdidasNewEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Only views with theme changes enabled join the listener list, so a disabled view is not
        // notified of theme events.
        if (themeChangesEnabled)
        {
            AdidasTheme.addThemeChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (themeChangesEnabled)
        {
            AdidasTheme.removeThemeChangeListener(this);
        }
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle)
    {
        // Attribute reading, fonts and theme colors are all skipped in the layout editor preview.
        if (!isInEditMode())
        {
            // With no XML attributes the default font is used, and both theme flags keep their
            // field default of false.
            if (attributeSet == null)
            {
                setTypeface(FontsProvider.roboto(AdidasTextStyle.NORMAL));
            }
            else
            {
                TypedArray typedArray =
                        context.obtainStyledAttributes(attributeSet, R.styleable.AdidasNewEditText, defStyle, 0);
                // -1 is the fallback when an attribute is absent and is passed unchanged to
                // FontsProvider.applyFontToTextView.
                int textStyleValue = typedArray.getInteger(R.styleable.AdidasNewEditText_editTextStyle, -1);
                int fontFamilyValue = typedArray.getInteger(R.styleable.AdidasNewEditText_editTextFontFamily, -1);
                themeChangesEnabled =
                        typedArray.getBoolean(R.styleable.AdidasNewEditText_editTextIsThemeChangingEnabled, true);
                materialTheme = typedArray.getBoolean(R.styleable.AdidasNewEditText_AdidasMaterialTheme, false);
                enabledColor =
                        typedArray.getColor(R.styleable.AdidasNewEditText_AdidasEditTextEnabledColor,
                                -9079435);
                // Recycled before the font is applied, since every needed value has already been
                // copied into locals and fields.
                typedArray.recycle();
                FontsProvider.applyFontToTextView(this, textStyleValue, fontFamilyValue);
            }
        }
        // Colors are applied only after the flags above are read, because applyThemeColor depends
        // on materialTheme and enabledColor.
        if (!isInEditMode())
        {
            applyThemeColor();
        }
    }

    private void applyThemeColor()
    {
        // All three read the accent color at call time, so calling this again after a theme change
        // repaints them.
        setCursorDrawableColor(AdidasTheme.accentColor);
        setHandleColor(AdidasTheme.accentColor);
        setHighlightColor(UIHelper.adjustAlpha(AdidasTheme.accentColor, HIGHLIGHT_COLOR_OPACITY_FACTOR));
        if (materialTheme)
        {
            tintBackgroundDrawable();
        }
    }

    private void tintBackgroundDrawable()
    {
        Drawable background = getBackground();
        // A view without a background is left untouched.
        if (background != null)
        {
            // getDrawableState() is passed so UIHelper.tintDrawable receives the view's current
            // states together with the new state list.
            UIHelper.setBackgroundDrawable(UIHelper.tintDrawable(background, createAccentThemeColorStateList(), null,
                    getDrawableState()),
                    this);
        }
    }

    private ColorStateList createAccentThemeColorStateList()
    {
        // A state list picks the first row whose states all hold, so row order matters. Enabled
        // and focused, or enabled and pressed, get the accent. Any other enabled state gets
        // enabledColor. The empty last row catches everything else, such as a disabled view, and
        // uses a fixed color.
        return new ColorStateList(new int[][]
        { { android.R.attr.state_enabled, android.R.attr.state_focused },
                { android.R.attr.state_enabled, android.R.attr.state_pressed }, { android.R.attr.state_enabled }, {} },
                new int[]
                { AdidasTheme.accentColor, AdidasTheme.accentColor, enabledColor,
                        -592138 });
    }

    /**
     * Sets new color for cursor drawable.
     * 
     * @param color
     *            cursor drawable color
     */
    public void setCursorDrawableColor(@ColorInt int color)
    {
        // Reads TextView.mEditor, then the editor's mCursorDrawable array. If the array or any
        // entry is missing, it builds two fresh drawables from the TextView's cursor resource id,
        // tints them and stores the array back. Otherwise it tints the existing drawables in place
        // and invalidates them so they redraw.
        try
        {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(this);

            Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            Drawable[] mCursorDrawable = (Drawable[]) cursorDrawableField.get(editor);

            // Cursor drawable may not be initialized, so we need to check it, and initialize if needed
            if (arrDrawablesNull(mCursorDrawable))
            {
                Field mCursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableResField.setAccessible(true);
                int mCursorDrawableRes = mCursorDrawableResField.getInt(this);
                mCursorDrawable =
                        new Drawable[]
                        { UIHelper.getDrawable(getContext(), mCursorDrawableRes),
                                UIHelper.getDrawable(getContext(), mCursorDrawableRes) };
                // Tinting happens before the array is written back, so the editor never holds the
                // untinted pair.
                tintDrawables(color, mCursorDrawable);
                cursorDrawableField.set(editor, mCursorDrawable);
            }
            else
            {
                tintDrawables(color, mCursorDrawable);
                invalidateDrawables(mCursorDrawable);
            }
        }
        catch (Throwable ignored)
        { // Private API's can throw any kind of exceptions.
        }
    }

    /**
     * Returns true when the array itself is null or holds at least one null entry; a non-null
     * empty array returns false.
     */
    private boolean arrDrawablesNull(Drawable[] mCursorDrawable)
    {
        boolean retValue = false;
        if (mCursorDrawable != null)
        {
            for (Drawable d : mCursorDrawable)
            {
                if (d == null)
                {
                    return true;
                }
            }
        }
        else
        {
            return true;
        }
        return retValue;
    }

    /**
     * Uses the same reflection approach as the cursor: it resolves the editor's left, right and
     * center handle fields once, then lets tintOrSetHandleDrawable tint or create each one. A
     * failed lookup of any of the three fields skips all three, while a failure for one handle
     * inside tintOrSetHandleDrawable still lets the other handles proceed.
     */
    public void setHandleColor(@ColorInt int color)
    {
        try
        {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(this);

            Field mSelectHandleLeftField = editor.getClass().getDeclaredField("mSelectHandleLeft");
            Field mSelectHandleRightField = editor.getClass().getDeclaredField("mSelectHandleRight");
            Field mSelectHandleCenterField = editor.getClass().getDeclaredField("mSelectHandleCenter");
            mSelectHandleLeftField.setAccessible(true);
            mSelectHandleRightField.setAccessible(true);
            mSelectHandleCenterField.setAccessible(true);

            tintOrSetHandleDrawable(color, editor, mSelectHandleLeftField, "mTextSelectHandleLeftRes");
            tintOrSetHandleDrawable(color, editor, mSelectHandleRightField, "mTextSelectHandleRightRes");
            tintOrSetHandleDrawable(color, editor, mSelectHandleCenterField, "mTextSelectHandleRes");
        }
        catch (Exception ignored)
        {
            // Private API's can throw any kind of exceptions.
        }
    }

    public void resume()
    {
    }

    /**
     * If the editor has not created this handle drawable yet, it is loaded from the TextView
     * resource-id field named by the last argument, tinted and stored. Otherwise the existing
     * drawable is tinted and invalidated. Errors are swallowed per handle.
     */
    private void tintOrSetHandleDrawable(int color, Object editor, Field mSelectHandleField,
            String mTextSelectHandleResFieldName)
    {
        try
        {
            Drawable drawable = (Drawable) mSelectHandleField.get(editor);
            if (drawable == null)
            {
                Field mTextSelectHandleResField = TextView.class.getDeclaredField(mTextSelectHandleResFieldName);
                mTextSelectHandleResField.setAccessible(true);
                int textSelectHandle = mTextSelectHandleResField.getInt(this);
                drawable = UIHelper.getDrawable(getContext(), textSelectHandle);
                tintDrawables(color, drawable);
                mSelectHandleField.set(editor, drawable);
            }
            else
            {
                tintDrawables(color, drawable);
                drawable.invalidateSelf();
            }
        }
        catch (Exception e)
        {
        }
    }

    private void tintDrawables(int color, Drawable... drawable)
    {
        for (Drawable d : drawable)
        {
            // SRC_ATOP keeps each drawable's alpha shape and replaces its color with the given
            // one.
            d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void invalidateDrawables(Drawable... drawables)
    {
        for (Drawable drawable : drawables)
        {
            drawable.invalidateSelf();
        }
    }

    /**
     * Re-reads the shared accent color and repaints the cursor, handles, highlight and, if
     * enabled, the background right away, with no animation.
     */
    @Override
    public void themeChanged()
    {
        applyThemeColor();
    }

    public boolean isThemeChangesEnabled()
    {
        return themeChangesEnabled;
    }

    public void setThemeChangesEnabled(boolean themeChangesEnabled)
    {
        // Enabling applies colors right away because no theme event arrives for the current theme;
        // registration happens here only if the view is attached, otherwise in onAttachedToWindow.
        if (this.themeChangesEnabled != themeChangesEnabled)
        {
            this.themeChangesEnabled = themeChangesEnabled;
            if (themeChangesEnabled)
            {
                applyThemeColor();
                if (getWindowToken() != null)
                {
                    AdidasTheme.addThemeChangeListener(this);
                }
            }
            else
            {
                AdidasTheme.removeThemeChangeListener(this);
            }
        }
    }

}
