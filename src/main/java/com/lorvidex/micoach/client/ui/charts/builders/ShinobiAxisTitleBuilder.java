/*
 * Builds upper-cased axis titles of the form "NAME (UNIT)" from string resources. Speed, pace and
 * elevation choose their unit by comparing activeUom with UnitsOfMeasurement.METRIC's value. Heart
 * rate and stride rate have a fixed unit. Upper-casing uses the device's default locale, so the
 * casing rules follow that locale.
 */
package com.lorvidex.micoach.client.ui.charts.builders;

import android.content.res.Resources;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;

import java.util.Locale;

public class ShinobiAxisTitleBuilder {

    private ShinobiAxisTitleBuilder() {};

    public static String getSpeedAxisTitle(final Resources resources, final Integer activeUom) {
        // Uses kilometres per hour when activeUom matches the metric value, and miles per hour for
        // any other value.
        String uom = resources.getString(activeUom == UnitsOfMeasurement.METRIC.getValue() ?
                R.string.kKilometersPerHourAbbrevStr :
                R.string.kMilesPerHourAbbrevStr);
        // For example, a metric user gets the speed name, a space, then the km/h abbreviation in
        // parentheses, all upper-cased.
        String title = resources.getString(R.string.settings_metrics_speed)  + " (" + uom + ")";
        return title.toUpperCase(Locale.getDefault());
    }
    
    public static String getPaceAxisTitle(final Resources resources, final Integer activeUom) {
        // Picks minutes per kilometre for metric and minutes per mile otherwise.
        final String uom = resources.getString(activeUom == UnitsOfMeasurement.METRIC.getValue() ?
                R.string.kMinPerKilometerAbbrevStr :
                R.string.kMinPerMileAbbrevStr); 
        final String title = resources.getString(R.string.kCoachingMethodPaceStr)
                + " (" + uom + ")";
        return title.toUpperCase(Locale.getDefault());
    }
    
    public static String getHeartRateAxisTitle(final Resources resources) {
        // The unit is fixed, so this method takes no activeUom.
        final String uom = resources.getString(R.string.kBeatsPerMinuteAbbrevStr);
        final String title = resources.getString(R.string.kCoachingMethodHRStr)
                + " (" + uom + ")";
        return title.toUpperCase(Locale.getDefault());
    }
    
    public static String getElevationAxisTitle(final Resources resources, final Integer activeUom) {
        // Picks metres for metric and feet otherwise.
        final String uom = resources.getString(activeUom == UnitsOfMeasurement.METRIC.getValue() ?
                R.string.charts_unit_meters :
                R.string.kFeetAbbrevStr);
        final String title = resources.getString(R.string.charts_elevation) + " (" + uom + ")";
        return title.toUpperCase(Locale.getDefault());
    }
    
    public static String getStrideRateAxisTitle(final Resources resources) {
        // The unit is fixed, like the heart rate title.
        final String uom = resources.getString(R.string.charts_unit_steps_per_minute);
        final String title = resources.getString(R.string.charts_stride_rate) + " (" + uom + ")";
        return title.toUpperCase(Locale.getDefault());
    }
}
