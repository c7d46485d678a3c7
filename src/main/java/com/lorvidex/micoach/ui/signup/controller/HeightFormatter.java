package com.lorvidex.micoach.ui.signup.controller;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;

import java.text.DecimalFormat;

/**
 * Formatter for displaying a height depending on the actual unit
 */
public class HeightFormatter implements UnitsAwareFormatter<Double> {

    /**
     * help to slice a whole value to integer and fractional part
     */
    private static final int INCH_PER_FEET = 12;

    /**
     * The Constant FEET_UNIT_RESOURCE. Feet abbreviation resource
     */
    private static final int FEET_UNIT_RESOURCE = R.string.kFeetAbbrevStr;

    /**
     * The Constant INCH_UNIT_RESOURCE. Inches abbreviation resource
     */
    private static final int INCH_UNIT_RESOURCE = R.string.kInchesAbbrevStr;

    /**
     * The Constant CENTIMETER_UNIT_RESOURCE. Centimeters abbreviation resource
     */
    private static final int CENTIMETER_UNIT_RESOURCE = R.string.kCentimetersAbbrevStr;

    /**
     * The text of the {@link HeightFormatter#CENTIMETER_UNIT_RESOURCE} resource
     */
    private String cmText;

    /**
     * The text of the {@link HeightFormatter#FEET_UNIT_RESOURCE} resource
     */
    private String feetText;

    /**
     * The text of the {@link HeightFormatter#INCH_UNIT_RESOURCE} resource
     */
    private String inchText;

    /**
     * The actual units
     */
    private UnitsOfMeasurement units;

    /**
     * the white space
     */
    private static final String SPACE = " ";

    /**
     * Multiplier between inch and cm
     */
    public static final double INCH_TO_CM = 2.54d;

    /**
     * Minimum height in metric
     */
    private static final double MINIMUM_HEIGHT_METRIC = 50;

    /**
     * minimum height in imperial
     */
    private static final double MINIMUM_HEIGHT_IMPERIAL = 20;

    /**
     * Maximum height in Imperial units
     */
    private static final int MAXIMUM_HEIGHT_IMPERIAL = 118;

    /**
     * Maximum height in Metric units
     */
    private static final int MAXIMUM_HEIGHT_METRIC = 300;

    /**
     * The formatter
     */
    private DecimalFormat decimalFormat;

    /**
     * The constructor
     * 
     * @param context
     *            the {@link Context}
     */
    public HeightFormatter(Context context) {
        // Pattern "###" prints whole numbers only, so fractions are rounded (half-even) in the
        // displayed text.
        decimalFormat = new DecimalFormat("###");
        cmText = context.getString(CENTIMETER_UNIT_RESOURCE);
        feetText = context.getString(FEET_UNIT_RESOURCE);
        inchText = context.getString(INCH_UNIT_RESOURCE);
    }

    @Override
    public double getStep() {
        return 1;
    }

    @Override
    public double getMetricStep() {
        // In imperial one list step is one inch, which is 2.54 cm. updateUnits must have set units
        // before this is called.
        return units.equals(UnitsOfMeasurement.METRIC) ? 1 : INCH_TO_CM;
    }
    
    /**
     * Create the params
     */
    @Override
    public NumberAdapterParameter createParams() {
        NumberAdapterParameter ret;
        // Unset units fall back to the imperial range, 20 to 118 inches.
        if (units != null && units.equals(UnitsOfMeasurement.METRIC)) {
            ret = new NumberAdapterParameter(MINIMUM_HEIGHT_METRIC, MAXIMUM_HEIGHT_METRIC);
        } else {
            ret = new NumberAdapterParameter(MINIMUM_HEIGHT_IMPERIAL, MAXIMUM_HEIGHT_IMPERIAL);
        }
        return ret;
    }

    @Override
    public NumberAdapterParameter createParamsForMetric() {
        NumberAdapterParameter ret;
        if(units != null && units.equals(UnitsOfMeasurement.METRIC)) {
            ret = new NumberAdapterParameter(MINIMUM_HEIGHT_METRIC, MAXIMUM_HEIGHT_METRIC);
        }
        else {
            ret = new NumberAdapterParameter(convertInchToCm(MINIMUM_HEIGHT_IMPERIAL), (int)convertInchToCm(MAXIMUM_HEIGHT_IMPERIAL));
        }
        return ret;
    }

    /**
     * Update the units
     * 
     * @param newUnits
     *            the units of measurement
     * @param numberParameters
     *            the number parameters
     * @param currentFieldValue
     *            the field value
     */
    @Override
    public double updateUnits(UnitsOfMeasurement newUnits, NumberAdapterParameter numberParameters,
            double currentFieldValue) {
        // The old units are kept so the current value can be converted. The new units are stored
        // before the range is picked because the checks below read the field.
        UnitsOfMeasurement origUnits = this.units;
        this.units = newUnits;
        numberParameters.setFrom(units == UnitsOfMeasurement.METRIC ? MINIMUM_HEIGHT_METRIC
                : MINIMUM_HEIGHT_IMPERIAL);
        numberParameters.setTo(units == UnitsOfMeasurement.METRIC ? MAXIMUM_HEIGHT_METRIC
                : MAXIMUM_HEIGHT_IMPERIAL);

        return updateDisplayedValue(origUnits, newUnits, currentFieldValue);
    }

    /**
     * @param origUnits
     * @param newUnits
     * @param origValue
     */
    private double updateDisplayedValue(UnitsOfMeasurement origUnits, UnitsOfMeasurement newUnits,
            double origValue) {
        double updatedDisplayedValue = origValue;
        // A first call with no previous units counts as coming from imperial. E.g. 70 in becomes
        // 177.8 cm, and 180 cm going back gives about 70.87 in. Unchanged units leave the value as
        // it is.
        if ((origUnits == null || origUnits == UnitsOfMeasurement.IMPERIAL)
                && newUnits == UnitsOfMeasurement.METRIC) {
            updatedDisplayedValue = convertInchToCm(origValue);
        } else if (origUnits == UnitsOfMeasurement.METRIC && newUnits == UnitsOfMeasurement.IMPERIAL) {
            updatedDisplayedValue = convertCmToInch(origValue);
        }

        return updatedDisplayedValue;
    }

    /**
     * Formats a height value depending on the actual units
     * 
     * @param cm
     *            the value in inches for imperial units, in centimeters otherwise
     * 
     * @return Returns the formatted value
     */
    @Override
    public String format(Double cm) {
        StringBuilder text = new StringBuilder();
        // In imperial the value is total inches. E.g. 70 gives 5 feet and 10 inches, with no space
        // before the inch abbreviation.
        if (UnitsOfMeasurement.IMPERIAL.equals(units)) {
            // (12 inch per feet)
            double ft = Math.floor(cm / INCH_PER_FEET);
            double in = Math.floor(cm % INCH_PER_FEET);
            text.append(decimalFormat.format(ft));
            text.append(SPACE);
            text.append(feetText);
            text.append(SPACE);
            text.append(decimalFormat.format(in));
            text.append(inchText);
        } else {
            // Metric values are centimeters, rounded to whole numbers, e.g. 175.2 shows as 175.
            text.append(decimalFormat.format(cm));
            text.append(SPACE);
            text.append(cmText);
        }
        return text.toString();
    }

    /**
     * Convert inch to cm
     * 
     * @param inch
     *            the inch
     * 
     * @return the cm
     */
    public static double convertInchToCm(double inch) {
        return inch * INCH_TO_CM;
    }

    /**
     * Convert cm to Inch
     * 
     * @param cm
     *            the cm
     * 
     * @return the inch
     */
    public static double convertCmToInch(double cm) {
        return cm / INCH_TO_CM;
    }

}
