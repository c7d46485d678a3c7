/*
 * Integer font family codes for annotated int parameters; DEFAULT is -1, the others count up from
 * zero.
 */
package com.lorvidex.micoach.ui.fonts;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention (RetentionPolicy.CLASS)
public @interface AdidasFontFamily
{
    int DEFAULT = -1;
    int ADINEUE = 0;
    int ADIHAUS = 1;
    int ADI_NEUE_PRO_TT = 2;
    int ROBOTO = 3;
}
