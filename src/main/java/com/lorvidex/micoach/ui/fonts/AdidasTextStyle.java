/*
 * Integer text style codes for annotated int parameters; DEFAULT is -1, and each weight or slant
 * counts up from zero.
 */
package com.lorvidex.micoach.ui.fonts;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention (RetentionPolicy.CLASS)
public @interface AdidasTextStyle
{
    int DEFAULT = -1;
    int NORMAL = 0;
    int BOLD = 1;
    int LIGHT = 2;
    int ITALIC = 3;
    int MEDIUM = 4;
    int REGULAR = 5;
    int BLACK = 6;
    int THIN = 7;
}
