package com.lorvidex.micoach.client.ui.common;

/**
 * Shared limits for the height and weight pickers. Height is in centimetres; weights are in grams
 * or pounds as named.
 */
public class EnterHeightDialogConstants
{
    public static final int kMinRangeFeet = 1;
    public static final int kMaxRangeFeet = 9;
    public static final int kMinRangeInches = 0;
    public static final int kMaxRangeInches = 11;
    /**
     * Inclusive bounds checked by EnterHeightDialog.validDataEntry; the picker's centimetre range
     * lies inside them.
     */
    public static final int kMinHeightCm = 30;
    public static final int kMaxHeightCm = 302;
    public static final int kDefaultHeightCm = 172;

    // defaults
    public static final int kDefaultWeightGrams = 68039; // 150 lbs in grams
    public static final int kDefaultWeightLbs = 150;

    // min weight is 10kg or 10Lbs
    public static final int kMinWeightGrams = 10000;
    public static final int kMinWeightLbs = 10;

    // max weight is 453kg or 999Lbs
    public static final int kMaxWeightGrams = 453000;
    public static final int kMaxWeightLbs = 999;
}
