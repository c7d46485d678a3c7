package com.lorvidex.micoach.client.store.util;

import android.os.Build;

/**
 * Util class to handle device models that behave differently.
 * 
 */
public final class ModelSpecifics
{
    /**
     * Values are Android API levels and are compared against Build.VERSION.SDK_INT.
     */
    public static final int ICE_CREAM_SANDWICH = 14;
    public static final int HONEYCOMB = 11; // 3.0
    public static final int GINGERBREAD = 9; // 2.3
    public static final int FROYO = 8; // 2.2.x

    private static final String SAMSUNG = "samsung";

    private static final String SONY_ERICSSON_XPERIA_X10_MINI_PRO = "U20i"; //$NON-NLS-1$
    private static final String SONY_ERICSSON_XPERIA_X10_MINI_PRO2 = "ST15i"; //$NON-NLS-1$
    private static final String SONY_ERICSSON_XPERIA_ACTIVE = "ST17i"; //$NON-NLS-1$

    private static final String[] XPERIAS =
    { SONY_ERICSSON_XPERIA_X10_MINI_PRO, SONY_ERICSSON_XPERIA_X10_MINI_PRO2, SONY_ERICSSON_XPERIA_ACTIVE };

    private static boolean xperia = false;
    private static float xperiaSfEditTextTranslate = 0;
    private static boolean doAudioShutteringHack = false;
    /**
     * Runs once when the class loads, so the flags reflect the device the process runs on and
     * never change afterwards.
     */
    static
    {
        init();
    }

    /**
     * Hidden constructor
     */
    private ModelSpecifics()
    {
    }

    private static void init()
    {
        // Init xperias
        String model = Build.MODEL;
        int index = 0;
        // Matching on Build.MODEL is exact and case-sensitive. The position in XPERIAS selects the
        // translate, so reordering the array changes which model gets which value.
        for (String s : XPERIAS)
        {
            if (s.equals(model))
            {
                xperia = true;
                switch (index)
                {
                    // The first entry gets 2 and the second gets 4. Later entries only set the
                    // xperia flag.
                    case 0:
                        xperiaSfEditTextTranslate = 2f;
                        break;
                    case 1:
                        xperiaSfEditTextTranslate = 4f;
                        break;
                    // No translate for the rest of the phones
                    default:
                        xperiaSfEditTextTranslate = 0f;
                        break;
                }
                // Stops at the first match, so index still identifies the matched entry.
                break;
            }
            index++;
        }

        // Other specifics
        if (!xperia)
        {
            // Apply audio shutter corrections if device is samsung and is ICS or later
            if (SAMSUNG.equalsIgnoreCase(Build.MANUFACTURER) || SAMSUNG.equalsIgnoreCase(Build.BRAND))
            {
                // Checked only for devices not in XPERIAS. It matches the SAMSUNG constant against
                // either the manufacturer or the brand, ignoring case, and requires API level 14
                // or later.
                doAudioShutteringHack = Build.VERSION.SDK_INT >= ICE_CREAM_SANDWICH ? true : false;
            }
        }

    }

    /**
     * Returns true if device is a Xperia (all models), false otherwise
     * 
     * @return true if device is a Xperia (all models), false otherwise
     */
    public static boolean isXperia()
    {
        return xperia;
    }

    /**
     * Returns the translate that needs to be applied to the SfEditText class in order to align the text vertically
     * 
     * @return the translate that needs to be applied to the SfEditText class in order to align the text vertically
     */
    public static float getXperiaEditTextTranslate()
    {
        return xperiaSfEditTextTranslate;
    }

    /**
     * Returns true if device is a Samsung with Android 4.0 or later
     */
    public static boolean doAudioShutteringHack()
    {
        return doAudioShutteringHack;
    }
}
