/*
 * Configures chart number axes from the app's resources in one of four looks. A time axis gets
 * dashed gridlines. A dominant value axis gets solid gridlines and a centred title. Passive and
 * elevation axes sit on the reverse side with secondary-colour text. Each static method reads the
 * typeface, colours and dimensions straight from the given Context's resources and writes them
 * into the axis's style objects, so nothing is cached between calls and the class holds no state.
 * Pixel dimensions are turned back into density-independent values before the chart receives them.
 */
package com.lorvidex.micoach.client.ui.charts.styler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.lib.widget.typeface.TypefaceProvider;
import com.lorvidex.micoach.ui.lib.widget.typeface.TypefaceProviderFactory;
import com.shinobicontrols.charts.Axis;
import com.shinobicontrols.charts.GridlineStyle;
import com.shinobicontrols.charts.NumberAxis;
import com.shinobicontrols.charts.TickMark;
import com.shinobicontrols.charts.TickStyle;
import com.shinobicontrols.charts.Title;
import com.shinobicontrols.charts.TitleStyle;

public class AxisStyler {
    
    /**
     * Private so the class is used only through its static methods.
     */
    private AxisStyler() {
    }
    
    public static void applyTimeStyling(NumberAxis axis, Context context) {
        Resources res = context.getResources();
        
        TypefaceProvider typefaceProvider = TypefaceProviderFactory.getTypefaceProvider(context);
        // The typeface is looked up by a name kept in a string resource; every method here opens
        // with this same lookup.
        Typeface typeface = typefaceProvider.getByName(res.getString(R.string.charts_default_typeface_name));
        
        // Width 0 hides the axis line itself, leaving only labels and gridlines.
        axis.getStyle().setLineWidth(0);
        // Both ends get the same clipping mode, as in every method of this class.
        axis.setTickMarkClippingModeHigh(TickMark.ClippingMode.NEITHER_PERSIST);
        axis.setTickMarkClippingModeLow(TickMark.ClippingMode.NEITHER_PERSIST);
        
        TickStyle tickStyle = axis.getStyle().getTickStyle();
        tickStyle.setLabelColor(res.getColor(R.color.charts_axis_text));
        float labelTextSize = res.getDimensionPixelSize(R.dimen.charts_axis_label_text_size);
        // getDimensionPixelSize returns pixels, so dividing by scaledDensity turns the label size
        // back into sp for the chart; for example 24 px at scaledDensity 2.0 gives 12.
        tickStyle.setLabelTextSize(labelTextSize / res.getDisplayMetrics().scaledDensity);
        tickStyle.setLabelTypeface(typeface);
        float tickGap = res.getDimensionPixelSize(R.dimen.charts_axis_tick_gap);
        // Spacing uses density rather than scaledDensity, so it follows screen density but not the
        // user's font scale.
        tickStyle.setTickGap(tickGap / res.getDisplayMetrics().density);
        // Zero tick length leaves only the labels, with no tick marks drawn.
        tickStyle.setLineLength(0);
        
        GridlineStyle gridlineStyle = axis.getStyle().getGridlineStyle();
        gridlineStyle.setGridlinesShown(true);
        gridlineStyle.setGridlinesDashed(true);
        float density = res.getDisplayMetrics().density;
        int gridlineWidth = res.getDimensionPixelSize(R.dimen.charts_time_axis_gridline_width);
        gridlineStyle.setLineWidth(gridlineWidth / density);
        // Two-entry dash pattern: index 0 is the dash length and index 1 the gap, both converted
        // from pixels by density; 6 px and 4 px at density 2.0 give {3, 2}.
        float[] dashStyle = new float[2];
        dashStyle[0] = res.getDimensionPixelSize(R.dimen.charts_time_axis_gridline_dash_width) / density;
        dashStyle[1] = res.getDimensionPixelSize(R.dimen.charts_time_axis_gridline_dash_gap) / density;
        gridlineStyle.setDashStyle(dashStyle);
    }
    
    /**
     * Styles the main value axis: panning may go past the maximum range, gridlines are solid, and
     * the title and labels use the primary axis text colour.
     */
    public static void applyDominantStyling(NumberAxis axis, Context context) {
        Resources res = context.getResources();
        
        TypefaceProvider typefaceProvider = TypefaceProviderFactory.getTypefaceProvider(context);
        Typeface typeface = typefaceProvider.getByName(res.getString(R.string.charts_default_typeface_name));
        
        axis.allowPanningOutOfMaxRange(true);
        
        float density = res.getDisplayMetrics().density;
        
        axis.setTickMarkClippingModeHigh(TickMark.ClippingMode.NEITHER_PERSIST);
        axis.setTickMarkClippingModeLow(TickMark.ClippingMode.NEITHER_PERSIST);
        // The axis line is made transparent but is still given the intensity-zone accent width
        // below.
        axis.getStyle().setLineColor(Color.TRANSPARENT);
        
        int intensityZoneAccentWidth = res.getDimensionPixelSize(R.dimen.charts_intensity_zone_accent_width);
        axis.getStyle().setLineWidth(intensityZoneAccentWidth / density);
        
        GridlineStyle gridlineStyle = axis.getStyle().getGridlineStyle();
        // Gridlines are shown but not set to dashed here, unlike the time axis.
        gridlineStyle.setGridlinesShown(true);
        
        int gridlineWidth = res.getDimensionPixelSize(R.dimen.charts_dominant_axis_gridline_width);
        gridlineStyle.setLineWidth(gridlineWidth / density);
        
        TitleStyle titleStyle = axis.getStyle().getTitleStyle();
        titleStyle.setTextColor(res.getColor(R.color.charts_axis_text));
        float titleTextSize = res.getDimensionPixelSize(R.dimen.charts_axis_title_text_size);
        titleStyle.setTextSize(titleTextSize / res.getDisplayMetrics().scaledDensity);
        titleStyle.setTypeface(typeface);
        float margin = res.getDimensionPixelSize(R.dimen.charts_axis_margin);
        // The title margin is converted with density, like the tick gap, not with scaledDensity.
        titleStyle.setMargin(margin / res.getDisplayMetrics().density);
        titleStyle.setPosition(Title.Position.CENTER);
        
        TickStyle tickStyle = axis.getStyle().getTickStyle();
        tickStyle.setLabelColor(res.getColor(R.color.charts_axis_text));
        float labelTextSize = res.getDimensionPixelSize(R.dimen.charts_axis_label_text_size);
        tickStyle.setLabelTextSize(labelTextSize / res.getDisplayMetrics().scaledDensity);
        tickStyle.setLabelTypeface(typeface);
        float tickGap = res.getDimensionPixelSize(R.dimen.charts_axis_tick_gap);
        tickStyle.setTickGap(tickGap / res.getDisplayMetrics().density);
        tickStyle.setLineLength(0);
    }
    
    /**
     * Styles a secondary value axis: moved to the reverse side, line hidden, title and labels in
     * the secondary text colour; gridline settings are left as the chart has them.
     */
    public static void applyPassiveStyling(NumberAxis axis, Context context) {
        Resources res = context.getResources();
        
        TypefaceProvider typefaceProvider = TypefaceProviderFactory.getTypefaceProvider(context);
        Typeface typeface = typefaceProvider.getByName(res.getString(R.string.charts_default_typeface_name));
        
        axis.allowPanningOutOfMaxRange(true);
        // REVERSE places the axis on the side opposite its default position.
        axis.setPosition(Axis.Position.REVERSE);
        
        axis.getStyle().setLineWidth(0);
        
        axis.setTickMarkClippingModeHigh(TickMark.ClippingMode.NEITHER_PERSIST);
        axis.setTickMarkClippingModeLow(TickMark.ClippingMode.NEITHER_PERSIST);
        
        TitleStyle titleStyle = axis.getStyle().getTitleStyle();
        titleStyle.setTextColor(res.getColor(R.color.charts_secondary_axis_text));
        float titleTextSize = res.getDimensionPixelSize(R.dimen.charts_axis_title_text_size);
        titleStyle.setTextSize(titleTextSize / res.getDisplayMetrics().scaledDensity);
        titleStyle.setTypeface(typeface);
        float margin = res.getDimensionPixelSize(R.dimen.charts_axis_margin);
        titleStyle.setMargin(margin / res.getDisplayMetrics().density);
        titleStyle.setPosition(Title.Position.CENTER);
        
        TickStyle tickStyle = axis.getStyle().getTickStyle();
        tickStyle.setLabelColor(res.getColor(R.color.charts_secondary_axis_text));
        float labelTextSize = res.getDimensionPixelSize(R.dimen.charts_axis_label_text_size);
        tickStyle.setLabelTextSize(labelTextSize / res.getDisplayMetrics().scaledDensity);
        tickStyle.setLabelTypeface(typeface);
        float tickGap = res.getDimensionPixelSize(R.dimen.charts_axis_tick_gap);
        tickStyle.setTickGap(tickGap / res.getDisplayMetrics().density);
        tickStyle.setLineLength(0);
    }
    
    /**
     * Sets the same values in the same order as applyPassiveStyling, so a change meant for both
     * must be made in both.
     */
    public static void applyElevationStyling(NumberAxis axis, Context context) {
        Resources res = context.getResources();
        
        TypefaceProvider typefaceProvider = TypefaceProviderFactory.getTypefaceProvider(context);
        Typeface typeface = typefaceProvider.getByName(res.getString(R.string.charts_default_typeface_name));
        
        axis.allowPanningOutOfMaxRange(true);
        axis.setPosition(Axis.Position.REVERSE);
        
        axis.getStyle().setLineWidth(0);
        
        axis.setTickMarkClippingModeHigh(TickMark.ClippingMode.NEITHER_PERSIST);
        axis.setTickMarkClippingModeLow(TickMark.ClippingMode.NEITHER_PERSIST);
        
        TitleStyle titleStyle = axis.getStyle().getTitleStyle();
        titleStyle.setTextColor(res.getColor(R.color.charts_secondary_axis_text));
        float titleTextSize = res.getDimensionPixelSize(R.dimen.charts_axis_title_text_size);
        titleStyle.setTextSize(titleTextSize / res.getDisplayMetrics().scaledDensity);
        titleStyle.setTypeface(typeface);
        float margin = res.getDimensionPixelSize(R.dimen.charts_axis_margin);
        titleStyle.setMargin(margin / res.getDisplayMetrics().density);
        titleStyle.setPosition(Title.Position.CENTER);
        
        TickStyle tickStyle = axis.getStyle().getTickStyle();
        tickStyle.setLabelColor(res.getColor(R.color.charts_secondary_axis_text));
        float labelTextSize = res.getDimensionPixelSize(R.dimen.charts_axis_label_text_size);
        tickStyle.setLabelTextSize(labelTextSize / res.getDisplayMetrics().scaledDensity);
        tickStyle.setLabelTypeface(typeface);
        float tickGap = res.getDimensionPixelSize(R.dimen.charts_axis_tick_gap);
        tickStyle.setTickGap(tickGap / res.getDisplayMetrics().density);
        tickStyle.setLineLength(0);
    }
    
}
