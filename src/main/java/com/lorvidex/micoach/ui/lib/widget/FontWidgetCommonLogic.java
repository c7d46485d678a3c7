/*
 * Picks a typeface for a TextView from its XML attributes and applies it. setFont reads the
 * textStyle attribute and two entries of the AdidasTextView styleable. It then picks a font file
 * by family name, by numbered variant, or by text style as a fallback, and loads it through a
 * lazily created TypefaceProvider. The provider and both family names live in static fields, so
 * the first Context that reaches them supplies them for every later call. The return value tells
 * whether a typeface was applied.
 */
package com.lorvidex.micoach.ui.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.lib.widget.typeface.TypefaceProvider;
import com.lorvidex.micoach.ui.lib.widget.typeface.TypefaceProviderFactory;

public class FontWidgetCommonLogic
{

    /**
     * File names passed to getByName. The four adihaus files serve both the numbered variants and
     * the textStyle fallback.
     */
    private static final String BRADLEY_HAND_ITC_TTF = "bradley-hand-itc.ttf";
    private static final String ADINEUE_BOLD_WEBFONT_TTF = "adineue-bold-webfont.ttf";
    private static final String TYPEFACE_ITALIC = "adihaus-italic.ttf";
    private static final String TYPEFACE_BOLD = "adihaus-bold.ttf";
    private static final String TYPEFACE_REGULAR = "adihaus-regular.ttf";
    private static final String TYPEFACE_NORMAL = "adihaus-normal.ttf";

    /**
     * Shared by all calls and created on first use by getTypefaceProvider.
     */
    private static TypefaceProvider sTypefaceProvider;

    public static boolean setFont(Context ctx, AttributeSet attrs, TextView element)
    {
        // The flags are added before any lookup, so they stay set even when no font is found and
        // false is returned.
        element.setPaintFlags(element.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG );
        
        int textStyle = OldTextStyle.TEXT_STYLE_NORMAL;
        String fontFamily = null;
        int fontFamilyVariant = -1;
        Typeface font = null;
        // Cleared only when bold textStyle has already chosen the bold file, so fake bold is not
        // added on top of a real bold face.
        boolean checkForBoldStyle = true;
        if(attrs != null)
        {
            int[] textStyleAttr = new int[]{android.R.attr.textStyle};
            TypedArray textStyleTypedArray = ctx.getTheme().obtainStyledAttributes(attrs, textStyleAttr, 0, 0);
            try
            {
                // Defaults to normal when the attribute is absent. The raw value uses 0 for
                // normal, 1 for bold and 2 for italic, the same numbers as OldTextStyle.
                textStyle = textStyleTypedArray.getInt(0, OldTextStyle.TEXT_STYLE_NORMAL);
            }
            finally
            {
                textStyleTypedArray.recycle();
            }

            textStyleTypedArray = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.AdidasTextView, 0, 0);
            try
            {
                // In the AdidasTextView styleable, index 2 holds the family name and index 3 the
                // variant number; -1 means no variant was given.
                fontFamily = textStyleTypedArray.getString(2);
                fontFamilyVariant = textStyleTypedArray.getInt(3, -1);
            }
            finally
            {
                textStyleTypedArray.recycle();
            }
            // A matching family name takes priority over any variant or textStyle. equals is
            // called on the resource string, so a null fontFamily simply fails the comparison.
            if (getBradleyFontFamiltyName(ctx).equals(fontFamily))
            {   
                font = getTypefaceProvider(ctx).getByName(BRADLEY_HAND_ITC_TTF);
            }
            else if (getAdineueFontFamiltyName(ctx).equals(fontFamily))
            {
                font = getTypefaceProvider(ctx).getByName(ADINEUE_BOLD_WEBFONT_TTF);
            }
            else
            {
                // variants: 0 normal, 1 regular, 2 bold, 3 italic
                if(fontFamilyVariant != -1)
                {
                    // A variant outside 0 to 3, or a null result from the provider, leaves font
                    // null and falls through to the textStyle fallback below.
                    if(fontFamilyVariant == 0)
                    {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_NORMAL);
                    }
                    else if(fontFamilyVariant == 1)
                    {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_REGULAR);
                    }
                    else if(fontFamilyVariant == 2)
                    {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_BOLD);
                    }
                    else if(fontFamilyVariant == 3)
                    {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_ITALIC);
                    }
                }

                if(font == null)
                {
                    // fallback
                    if(textStyle == OldTextStyle.TEXT_STYLE_BOLD)
                    {
                        checkForBoldStyle = false;
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_BOLD);
                    }
                    else if(textStyle == OldTextStyle.TEXT_STYLE_ITALIC)
                    {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_ITALIC);
                    }
                    else
                    {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_REGULAR);
                    }
                }
            }
            
            // Fake bold applies whenever the bold bit is set and the font did not come from the
            // bold fallback. For example, variant 1 with bold textStyle draws the regular file as
            // fake bold.
            if(checkForBoldStyle && (font != null))
            {
                if ( (textStyle & Typeface.BOLD) == Typeface.BOLD)
                {
                   element.getPaint().setFakeBoldText(true);
                }
            }
        }
        else
        {
            // With no attributes there is no style to read, so the regular file is used.
            font = getTypefaceProvider(ctx).getByName(TYPEFACE_REGULAR);
        }

        if(font != null)
        {
            element.setTypeface(font);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Filled by the first lookup; later calls ignore their Context, so a configuration change does
     * not refresh the value.
     */
    private static String cachedBradleyFontFamiltyName = null;
    
    private static String getBradleyFontFamiltyName(Context context)
    {
        if (cachedBradleyFontFamiltyName != null)
        {
            return cachedBradleyFontFamiltyName;
        }
        
        cachedBradleyFontFamiltyName = context.getString(R.string.font_family_bradley);
        
        return cachedBradleyFontFamiltyName;
    }
    
    /**
     * Cached the same way as the Bradley name, from the first Context passed in.
     */
    private static String cachedAdineueFontFamiltyName = null;
    
    private static String getAdineueFontFamiltyName(Context context)
    {
        if (cachedAdineueFontFamiltyName != null)
        {
            return cachedAdineueFontFamiltyName;
        }
        
        cachedAdineueFontFamiltyName = context.getString(R.string.font_family_adineue);
        
        return cachedAdineueFontFamiltyName;
    }
    
    /**
     * Built from the first Context that reaches it and reused by every later call.
     */
    private static TypefaceProvider getTypefaceProvider(Context context)
    {
        if(sTypefaceProvider == null)
        {
            sTypefaceProvider = TypefaceProviderFactory.getTypefaceProvider(context);
        }
        return sTypefaceProvider;
    }

}
