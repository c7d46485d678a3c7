package com.lorvidex.micoach.ui.fonts;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import com.lorvidex.micoach.OurApplication;

import java.io.File;
import java.util.Locale;

/**
 * Provider responsible for returning correct fonts types
 */
public class FontsProvider
{
    /**
     * Asset subfolder holding the bundled font files; readFontFromAssets joins it with the file
     * name, e.g. "fonts/adihaus-bold.ttf".
     */
    private static final String FONTS_DIRECTORY = "fonts";

    /**
     * Each field caches one loaded face. These caches are filled lazily by the private getters
     * below, which do no locking of their own. They are only called from the synchronized public
     * methods, so each face is loaded at most once.
     */
    private static volatile Typeface adiItalic;
    private static volatile Typeface adiNormal;
    private static volatile Typeface adiHausBold;
    private static volatile Typeface adiRegular;
    private static volatile Typeface adiNeueLight;
    private static volatile Typeface adiNeueBold;
    private static volatile Typeface adiNeueProTTBold, adiNeueProTTRegular, adiNeueProTTLight, adiNeueProTTBlack;
    private static volatile Typeface robotoLight, robotoMedium, robotoBold, robotoRegular, robotoBlack, robotoThin;

    /**
     * Avoid instantiation
     */
    private FontsProvider()
    {
    }

    /**
     * Fetches typeface from assets directory
     *
     * @param fontName full file name
     * @return new typeface
     */
    private static Typeface readFontFromAssets(String fontName)
    {
        // Every asset face is read through the application context's assets, so no caller context
        // is needed. The name must match a file under the fonts folder.
        return Typeface.createFromAsset(OurApplication.getInstance().getAssets(),
                String.format(Locale.ENGLISH, "%s%s%s", FONTS_DIRECTORY, File.separator, fontName));
    }

    /**
     * Fetches adineue bold from cache or asset directory and returns it
     *
     * @return adineue bold typeface
     */
    private static Typeface adiNeueBold()
    {
        if (adiNeueBold == null)
        {
            adiNeueBold = readFontFromAssets("adi_neue2013_bold_regular.otf");
        }
        return adiNeueBold;
    }

    /**
     * Fetches adineue light from cache or asset directory and returns it
     *
     * @return adineue light typeface
     */
    private static Typeface adiNeueLight()
    {
        if (adiNeueLight == null)
        {
            adiNeueLight = readFontFromAssets("adi_neue_light.ttf");
        }
        return adiNeueLight;
    }

    /**
     * Fetches adihaus Regular from cache or asset directory and returns it
     *
     * @return adihaus regular typeface
     */
    private static Typeface adiHausRegular()
    {
        if (adiRegular == null)
        {
            adiRegular = readFontFromAssets("adihaus-regular.ttf");
        }
        return adiRegular;
    }

    /**
     * Fetches adihaus bold from cache or asset directory and returns it
     *
     * @return adihaus bold typeface
     */
    private static Typeface adiHausBold()
    {
        if (adiHausBold == null)
        {
            adiHausBold = readFontFromAssets("adihaus-bold.ttf");
        }
        return adiHausBold;
    }

    /**
     * Fetches adihaus normal from cache or asset directory and returns it
     *
     * @return adihaus normal typeface
     */
    private static Typeface adiHausNormal()
    {
        if (adiNormal == null)
        {
            adiNormal = readFontFromAssets("adihaus-normal.ttf");
        }
        return adiNormal;
    }

    /**
     * Fetches adihaus italic from cache or asset directory and returns it
     *
     * @return adihaus italic typeface
     */
    private static Typeface adiHausItalic()
    {
        if (adiItalic == null)
        {
            adiItalic = readFontFromAssets("adihaus-italic.ttf");
        }
        return adiItalic;
    }

    /**
     * Fetches adi proTT bold from cache or asset directory and returns it
     *
     * @return adiNeueProTT bold typeface
     */
    private static Typeface adiProTTBold()
    {
        if (adiNeueProTTBold == null)
        {
            adiNeueProTTBold = readFontFromAssets("adineue_prott_bold.ttf");
        }
        return adiNeueProTTBold;
    }

    /**
     * Fetches adi proTT regular from cache or asset directory and returns it
     *
     * @return adiNeueProTT Regular typeface
     */
    private static Typeface adiProTTRegular()
    {
        if (adiNeueProTTRegular == null)
        {
            adiNeueProTTRegular = readFontFromAssets("adineue_prott_regular.ttf");
        }
        return adiNeueProTTRegular;
    }

    /**
     * Fetches adi proTT light from cache or asset directory and returns it
     *
     * @return adiNeueProTT light typeface
     */
    private static Typeface adiProTTLight()
    {
        if (adiNeueProTTLight == null)
        {
            adiNeueProTTLight = readFontFromAssets("adineue_prott_light.ttf");
        }
        return adiNeueProTTLight;
    }

    /**
     * Fetches adi proTT black from cache or asset directory and returns it
     *
     * @return adiNeueProTT black typeface
     */
    private static Typeface adiProTTBlack()
    {
        if (adiNeueProTTBlack == null)
        {
            adiNeueProTTBlack = readFontFromAssets("adineue_prott_black.ttf");
        }
        return adiNeueProTTBlack;
    }

    /**
     * Fetches roboto light from cache or system fonts and returns it
     *
     * @return roboto light typeface
     */
    private static Typeface robotoLight()
    {
        if (robotoLight == null)
        {
            // Stored with NORMAL style because the weight comes from the family name.
            robotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return robotoLight;
    }

    /**
     * Fetches roboto medium from cache or system fonts and returns it
     *
     * @return roboto medium typeface
     */
    private static Typeface robotoMedium()
    {
        if (robotoMedium == null)
        {
            // The "sans-serif-medium" family name exists only from Lollipop on; roboto() checks
            // the API level before calling this.
            robotoMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return robotoMedium;
    }

    /**
     * Fetches roboto bold from cache or system fonts and returns it
     *
     * @return roboto bold typeface
     */
    private static Typeface robotoBold()
    {
        if (robotoBold == null)
        {
            // Bold is obtained through the BOLD style flag on plain sans-serif, which works on all
            // API levels.
            robotoBold = Typeface.create("sans-serif", Typeface.BOLD);
        }
        return robotoBold;
    }

    /**
     * Fetches roboto regular from cache or system fonts and returns it
     *
     * @return roboto regular typeface
     */
    private static Typeface robotoRegular()
    {
        if (robotoRegular == null)
        {
            robotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return robotoRegular;
    }

    /**
     * Fetches roboto black from cache or system fonts and returns it
     *
     * @return roboto black typeface
     */
    private static Typeface robotoBlack()
    {
        if (robotoBlack == null)
        {
            // Like medium, "sans-serif-black" is only used from Lollipop on; roboto() guards the
            // call.
            robotoBlack = Typeface.create("sans-serif-black", Typeface.NORMAL);
        }
        return robotoBlack;
    }

    /**
     * Fetches roboto thin from cache or system fonts and returns it
     *
     * @return roboto thin typeface
     */
    private static Typeface robotoThin()
    {
        if (robotoThin == null)
        {
            robotoThin = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        }
        return robotoThin;
    }

    /**
     * Return typeface matching type and style for ADINEUE
     *
     * @param textStyle - style
     * @return Typeface
     */
    public static synchronized Typeface adiNeue(@AdidasTextStyle int textStyle)
    {
        Typeface returnValue;
        // Only BOLD selects the bold face. NORMAL, DEFAULT and every other style give the light
        // face.
        switch (textStyle)
        {
            case AdidasTextStyle.BOLD:
                returnValue = adiNeueBold();
                break;
            case AdidasTextStyle.LIGHT:
            default:
                returnValue = adiNeueLight();
                break;
        }
        return returnValue;
    }

    /**
     * Return typeface matching type and style for ADIHAUS
     *
     * @param textStyle - style
     * @return Typeface
     */
    public static synchronized Typeface adiHaus(@AdidasTextStyle int textStyle)
    {
        Typeface returnValue;
        // NORMAL and DEFAULT map to the "normal" file, while REGULAR and any unlisted style (e.g.
        // LIGHT) map to the "regular" file. These are two different assets.
        switch (textStyle)
        {
            case AdidasTextStyle.BOLD:
                returnValue = adiHausBold();
                break;
            case AdidasTextStyle.ITALIC:
                returnValue = adiHausItalic();
                break;
            case AdidasTextStyle.NORMAL:
            case AdidasTextStyle.DEFAULT:
                returnValue = adiHausNormal();
                break;
            case AdidasTextStyle.REGULAR:
            default:
                returnValue = adiHausRegular();
                break;
        }
        return returnValue;
    }

    /**
     * Return typeface matching type and style for ADINEUE PROTT
     *
     * @param textStyle - style
     * @return Typeface
     */
    public static synchronized Typeface adiNeueProTT(@AdidasTextStyle int textStyle)
    {
        Typeface returnValue;
        // ITALIC, NORMAL, MEDIUM, THIN and DEFAULT all resolve to the regular face.
        switch (textStyle)
        {
            case AdidasTextStyle.BOLD:
                returnValue = adiProTTBold();
                break;
            case AdidasTextStyle.LIGHT:
                returnValue = adiProTTLight();
                break;
            case AdidasTextStyle.BLACK:
                returnValue = adiProTTBlack();
                break;
            case AdidasTextStyle.REGULAR:
            default:
                returnValue = adiProTTRegular();
                break;
        }
        return returnValue;
    }

    /**
     * Return typeface matching type for ROBOTO
     *
     * @param textStyle - style
     * @return Typeface
     */
    public static synchronized Typeface roboto(@AdidasTextStyle int textStyle)
    {
        Typeface returnValue;
        // Only MEDIUM and BLACK are gated by API level. Below Lollipop they degrade to regular and
        // bold respectively.
        switch (textStyle)
        {
            case AdidasTextStyle.MEDIUM:
                // Before Lollipop the medium family name is not guaranteed, so regular is used
                // instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    returnValue = robotoMedium();
                }
                else
                {
                    returnValue = robotoRegular();
                }
                break;
            case AdidasTextStyle.LIGHT:
                returnValue = robotoLight();
                break;
            case AdidasTextStyle.BOLD:
                returnValue = robotoBold();
                break;
            case AdidasTextStyle.BLACK:
                // Before Lollipop the black family name is not guaranteed, so bold is the closest
                // weight used instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    returnValue = robotoBlack();
                }
                else
                {
                    returnValue = robotoBold();
                }
                break;
            case AdidasTextStyle.THIN:
                returnValue = robotoThin();
                break;
            // NORMAL, ITALIC and DEFAULT get plain regular; no italic Roboto is produced here.
            case AdidasTextStyle.REGULAR:
            default:
                returnValue = robotoRegular();
                break;
        }
        return returnValue;
    }

    /**
     * This method returns the typeface with correct style(Bold, Regular, Light, Thin, Black, Medium)
     * for provided fontFamily
     *
     * @param textStyle  - Font style
     * @param fontFamily - Font Family
     * @return Typeface with correct style and family
     */
    public static synchronized Typeface getTypeFaceFromStyleAndFamily(@AdidasTextStyle int textStyle, @AdidasFontFamily int fontFamily)
    {
        Typeface returnValue;

        // Unknown family values fall back to Roboto, the same as DEFAULT. The static lock is
        // reentrant, so the nested synchronized call cannot deadlock.
        switch (fontFamily)
        {
            case AdidasFontFamily.ADINEUE:
                returnValue = adiNeue(textStyle);
                break;
            case AdidasFontFamily.ADIHAUS:
                returnValue = adiHaus(textStyle);
                break;
            case AdidasFontFamily.ADI_NEUE_PRO_TT:
                returnValue = adiNeueProTT(textStyle);
                break;
            case AdidasFontFamily.ROBOTO:
            case AdidasFontFamily.DEFAULT:
            default:
                returnValue = roboto(textStyle);
                break;
        }
        return returnValue;
    }

    /**
     * This method applies correct font to textView
     *
     * @param textView   - Text view on which font is applied
     * @param textStyle  - Font style
     * @param fontFamily - Font Family
     */
    public static synchronized void applyFontToTextView(TextView textView, @AdidasTextStyle int textStyle, @AdidasFontFamily int fontFamily)
    {
        // textView must not be null. The typeface comes from the shared cache, so repeated calls
        // do not reload assets.
        textView.setTypeface(getTypeFaceFromStyleAndFamily(textStyle, fontFamily));
    }

    /**
     * This method applies correct font to paint
     *
     * @param paint      - Paint object on which font is applied
     * @param textStyle  - Font style
     * @param fontFamily - Font Family
     */
    public static synchronized void applyFontToPaint(Paint paint, @AdidasTextStyle int textStyle, @AdidasFontFamily int fontFamily)
    {
        // paint must not be null. The same cached instance is shared across every caller.
        paint.setTypeface(getTypeFaceFromStyleAndFamily(textStyle, fontFamily));
    }
}
