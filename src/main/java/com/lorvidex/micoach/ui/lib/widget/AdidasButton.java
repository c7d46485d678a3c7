package com.lorvidex.micoach.ui.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.Button;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.lib.ThemePreferences;

/**
 * The type Adidas button.
 */
public class AdidasButton extends Button
{

    /**
     * The Show arrow.
     */
    private boolean showArrow = false;
    /**
     * The Text caps.
     */
    private boolean textCaps = false;
    /**
     * The Context.
     */
    private Context context;

    /**
     * Instantiates a new Adidas button.
     * 
     * @param context
     *            the context
     */
    public AdidasButton(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Instantiates a new Adidas button.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public AdidasButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // The layout editor reports isInEditMode() true, and the custom fonts are not loaded
        // there.
        if(!isInEditMode())
        {
            FontWidgetCommonLogic.setFont(context, attrs, this);
        }
        // Both flags must be read before setArrowAndTextCaps, which applies them to the text from
        // the layout.
        setCaps(context, attrs);
        setArrow(context, attrs);
        setArrowAndTextCaps(getText().toString());
    }

    /**
     * Instantiates a new Adidas button.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public AdidasButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        if(!isInEditMode())
        {
            FontWidgetCommonLogic.setFont(context, attrs, this);
        }
        setCaps(context, attrs);
        setArrow(context, attrs);
        setArrowAndTextCaps(getText().toString());
    }

    /**
     * This overload accepts only String. The SpannableString set inside setArrowAndTextCaps
     * resolves to setText(CharSequence), so it does not come back here. Null is ignored and the
     * current text stays.
     */
    public void setText(String text)
    {
        if(text != null)
        {
            setArrowAndTextCaps(text);
        }
    }

    /**
     * Create an arrow to the right.
     * 
     * @param showArrow
     *            the show arrow
     */
    public void setShowArrowRight(boolean showArrow)
    {
        if(this.showArrow && !showArrow)
        {
            // The arrow was set as the only compound drawable, so taking it away clears them.
            setCompoundDrawables(null, null, null, null);
        }
        this.showArrow = showArrow;
        setArrowAndTextCaps(getText().toString());
    }

    /**
     * Create a button for all caps the text.
     * 
     * @param allCaps
     *            the all caps
     */
    @Override
    public void setAllCaps(boolean allCaps)
    {
        // The caps state is kept in textCaps and applied by upper-casing the text itself;
        // super.setAllCaps is not called.
        this.textCaps = allCaps;
        setArrowAndTextCaps(getText().toString());
    }

    /**
     * Get if an arrow must be set to button.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public void setArrow(Context context, AttributeSet attrs)
    {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdidasButton, 0, 0);
        try
        {
            // Index 1 of the AdidasButton styleable. A missing attribute means no arrow.
            showArrow = a.getBoolean(1, false);
        }
        finally
        {
            a.recycle();
        }
    }

    /**
     * Get if a all caps text
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    @SuppressLint("InlinedApi")
    private void setCaps(Context context, AttributeSet attrs)
    {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdidasButton, 0, 0);
        try
        {
            // Index 0 of the same styleable. A missing attribute keeps the text's own case.
            textCaps = a.getBoolean(0, false);
        }
        finally
        {
            a.recycle();
        }
    }

    /**
     * Sets the arrow and text caps.
     * 
     * @param text
     *            the text
     */
    @SuppressLint({"DefaultLocale","NewApi"})
    private void setArrowAndTextCaps(String text)
    {
        // The arrow is white by default. It is black only when the preferred theme resolves to
        // BrandTheme_Light; any exception during the package or theme lookup keeps white.
        Drawable arrow = getResources().getDrawable(R.drawable.ic_arrow_right_white);
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if(ThemePreferences.getPreferredTheme(context, packageInfo.applicationInfo.theme) == R.style.BrandTheme_Light)
            {
                arrow = getResources().getDrawable(R.drawable.ic_arrow_right_black);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if(textCaps && showArrow)
        {
            SpannableString spannableString;
            // toUpperCase() uses the default locale, so the capitalised text follows the device
            // language.
            spannableString = new SpannableString(text.toString().toUpperCase());
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            // The gap between the text and the arrow equals the left padding.
            setCompoundDrawablePadding(this.getPaddingLeft());
            setText(spannableString);
        }
        else if(showArrow)
        {
            SpannableString spannableString;
            spannableString = new SpannableString(text.toString());
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            setCompoundDrawablePadding(this.getPaddingLeft());
            setText(spannableString);
        }
        else if(textCaps)
        {
            SpannableString spannableString;
            spannableString = new SpannableString(text.toString().toUpperCase());
            setText(spannableString);
        }
        else
        {
            SpannableString spannableString;
            spannableString = new SpannableString(text.toString());
            setText(spannableString);
        }

    }
}
