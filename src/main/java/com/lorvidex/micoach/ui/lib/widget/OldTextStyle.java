/*
 * Numeric textStyle values 0, 1 and 2, which setFont compares the textStyle attribute against.
 */
package com.lorvidex.micoach.ui.lib.widget;

@Deprecated
public class OldTextStyle 
{
    public static final int TEXT_STYLE_NORMAL = 0;
    public static final int TEXT_STYLE_BOLD = 1;
    public static final int TEXT_STYLE_ITALIC = 2;
 
}
