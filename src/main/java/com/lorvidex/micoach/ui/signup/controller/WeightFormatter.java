package com.lorvidex.micoach.ui.signup.controller;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;

import java.text.DecimalFormat;

/**
 * Formatter for displaying a weight depending on the actual unit
 */
public class WeightFormatter implements UnitsAwareFormatter<Double> {

    /**
     * The Constant KG_UNIT_RESOURCE. Kg abbreviation resource
     */
    private static final int KG_UNIT_RESOURCE = R.string.kKilogramsAbbrevStr;

    /**
     * The Constant LBS_UNIT_RESOURCE. Lbs abbreviation resource
     */
    private static final int LBS_UNIT_RESOURCE = R.string.kPoundsAbbrevStr;

    private static final double KGLBS_DIVIDER = 2.20462262;

    // KG TO LBS
    private static final double KG_TO_LBS = 0.4535923703803783;

    private static final int MAXIMUM_WEIGHT = 200;

    private static final int MINIMUM_WEIGHT = 30;

    private static final String SPACE = " ";

    /**
     * The actual units
     */
    private UnitsOfMeasurement units;

    /**
     * The text of the {@link WeightFormatter#KG_UNIT_RESOURCE} resource
     */
    private String kgText;

    /**
     * The text of the {@link WeightFormatter#LBS_UNIT_RESOURCE} resource
     */
    private String lbsText;

    /**
     * The number formatter
     */
    private DecimalFormat decimalFormat;

    /**
     * The constructor
     * 
     * @param context
     *            the context
     */
    public WeightFormatter(Context context) {
        decimalFormat = new DecimalFormat("###");
        kgText = context.getString(KG_UNIT_RESOURCE);
        lbsText = context.getString(LBS_UNIT_RESOURCE);
    }

    /**
     * Formats a value (in Kg) depending on the actual units
     * 
     * @param kg
     *            the value in Kg
     * 
     * @return Returns the formatted value
     */
    @Override
    public String format(Double kg) {
        StringBuilder sb = new StringBuilder();
        if (UnitsOfMeasurement.IMPERIAL.equals(units)) {
            // Values are always kg, and imperial only changes the text. Dividing by KG_TO_LBS
            // turns kg into pounds, e.g. 30 kg shows as 66.
            double g = kg / KG_TO_LBS;
            sb.append(decimalFormat.format(g));
            sb.append(SPACE);
            sb.append(lbsText);
        } else {
            sb.append(decimalFormat.format(kg));
            sb.append(SPACE);
            sb.append(kgText);

        }
        return sb.toString();
    }

    @Override
    public double updateUnits(UnitsOfMeasurement newUnits, NumberAdapterParameter numberAdapterParameter,
            double currentFieldValue) {
        // Weight values stay in kg whatever the units, so the field value comes back unchanged and
        // the range is left alone.
        units = newUnits;
        return currentFieldValue;
    }

    @Override
    public NumberAdapterParameter createParams() {
        // The range is 30 to 200 kg for both units.
        return new NumberAdapterParameter(MINIMUM_WEIGHT, MAXIMUM_WEIGHT);
    }

    @Override
    public double getStep() {
        // In imperial one step is one pound expressed in kg, so rows advance by a pound: (200 -
        // 30) / 0.4536 gives 374 rows.
        return UnitsOfMeasurement.IMPERIAL.equals(units) ? KG_TO_LBS : 1;
    }
    
    @Override
    public NumberAdapterParameter createParamsForMetric() {
        // Values are already kg, so the metric range and step match the displayed ones.
        return createParams();
    }
    
    @Override
    public double getMetricStep() {
        return getStep();
    }

}
