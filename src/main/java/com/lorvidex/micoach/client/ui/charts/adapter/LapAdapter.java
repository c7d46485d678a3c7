package com.lorvidex.micoach.client.ui.charts.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.ui.charts.format.DistanceLabelFormat;
import com.lorvidex.micoach.ui.charts.format.PaceLabelFormat;
import com.lorvidex.micoach.ui.charts.format.SpeedLabelFormat;
import com.lorvidex.micoach.ui.charts.format.TimeLabelFormat;
import com.lorvidex.micoach.ui.charts.model.TableConfiguration;
import com.lorvidex.micoach.ui.charts.model.WorkoutLap;
import com.lorvidex.micoach.ui.charts.view.LapTableRowView;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.Map;

/**
 * The lap adapter is responsible for adapting WorkoutLaps to visual representations on the LapTable.
 * 
 * It accepts list of WorkoutLap and displays them on LapTableRowView
 * 
 */
public class LapAdapter extends ArrayAdapter<WorkoutLap> {

    private static final PaceLabelFormat PACE_LABEL_FORMAT = new PaceLabelFormat();
    private static final DistanceLabelFormat DISTANCE_LABEL_FORMAT = new DistanceLabelFormat();
    private static final TimeLabelFormat TIME_LABEL_FORMAT = new TimeLabelFormat();
    private static final SpeedLabelFormat SPEED_LABEL_FORMAT = new SpeedLabelFormat();
    /**
     * This must be set before the first getView call, because getView and setSplitValues both read
     * it.
     */
    private TableConfiguration tableConfiguration;
    private Context context;

    /**
     * Initializes the adapter with the context of the application. Needed for the super object for resources and inner
     * resource retrieval.
     * 
     * @param context
     */
    public LapAdapter(Context context) {
        // The layout and text view ids are 0 because getView always supplies its own
        // LapTableRowView.
        super(context, 0, 0);
        this.context = context;
    }

    /**
     * The adapter needs to know where to send the view.
     * 
     * @param tableConfiguration
     *            is the determiner of where the view is sent.
     */
    public void setTableConfiguration(TableConfiguration tableConfiguration) {
        this.tableConfiguration = tableConfiguration;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LapTableRowView v = null;
        if (convertView != null) {
            v = (LapTableRowView) convertView;
        }

        // reuse the row view only if it was built for the current table configuration
        if (v == null || !(v.getTableConfiguration().equals(tableConfiguration))) {
            // A row built for an unequal configuration may have different columns, so a new row
            // replaces it.
            v = new LapTableRowView(getContext(), tableConfiguration);
        }

        WorkoutLap wl = getItem(position);

        // Row numbers are 1-based: position 0 shows as 1.
        v.getRowIndex().setText(UnitFormatter.formatInteger(position + 1));

        setSplitValues(wl, v);

        return v;
    }

    /**
     * Takes values from workout lap and applies it to the layout by the resource id.
     * 
     * @param split
     * @param rowView
     */
    private void setSplitValues(WorkoutLap split, LapTableRowView rowView) {

        Map<CharSequence, Integer> map = tableConfiguration.getColumnMapping();

        // true for metric units, false otherwise
        boolean isMetricDistanceUnit = tableConfiguration.getDistanceUnit().intValue() == (UnitsOfMeasurement.METRIC.getValue());

        // Metric distance units pick kilometre labels, and anything else picks mile labels.
        String distanceUnit = context.getString(isMetricDistanceUnit ? R.string.kKilometersAbbrevStr
                : R.string.kMilesAbbrevStr);

        String paceUnit = context.getString(isMetricDistanceUnit ? R.string.kMinPerKilometerAbbrevStr
                : R.string.kMinPerMileAbbrevStr);

        String heartRateUnit = context.getString(R.string.kBeatsPerMinuteAbbrevStr);

        // A case runs only if its id is a value in the mapping. Ids without a case fall to default
        // and are ignored.
        for (Integer value : map.values()) {
            switch (value) {
            case R.id.chart_time_key:
                rowView.getTime().setText(TIME_LABEL_FORMAT.formatToString(split.getCumulatedTime()));
                break;
            case R.id.chart_lap_time_key:
                rowView.getLapTime().setText(TIME_LABEL_FORMAT.formatToString((split.getLapTime())));
                break;
            case R.id.chart_distance_key:
                // Every cell is written on each call, either with a value or with the
                // missing-value text, so a reused row never keeps the previous lap's text. A
                // distance of exactly 0 counts as missing.
                if (split.getCumulatedDistance() != 0) {
                    rowView.getDistance().setText(
                            getValueUnitSpannable(DISTANCE_LABEL_FORMAT.format(split.getCumulatedDistance()),
                                    distanceUnit));
                }
                else {
                    rowView.getDistance()
                            .setText(context.getResources().getString(R.string.charts_lap_missing_value));
                }
                break;
            case R.id.chart_lap_distance_key:
                if (split.getLapDistance() != 0) {
                    rowView.getLapDistance().setText(
                            getValueUnitSpannable(DISTANCE_LABEL_FORMAT.format(split.getLapDistance()), distanceUnit));
                }
                else {
                    rowView.getLapDistance()
                            .setText(context.getResources().getString(R.string.charts_lap_missing_value));
                }
                break;
            case R.id.chart_pace_key:
                if (split.getPace() != 0) {
                    rowView.getPace().setText(getValueUnitSpannable(PACE_LABEL_FORMAT.format(split.getPace()), paceUnit));
                }
                else {
                    rowView.getPace()
                            .setText(context.getResources().getString(R.string.charts_lap_missing_value));
                }
                break;
            case R.id.chart_speed_key:
                // Speed uses > 0 where the other columns use != 0, so a negative speed also shows
                // as missing. Speed is written without a unit.
                if (split.getSpeed() > 0) {
                    rowView.getSpeed().setText(SPEED_LABEL_FORMAT.format(split.getSpeed()));
                }
                else {
                    rowView.getSpeed()
                            .setText(context.getResources().getString(R.string.charts_lap_missing_value));
                }  
                break;
            case R.id.heart_rate_key:
                if (split.getHeartRate() != 0) {
                    rowView.getHeartRate().setText(
                            getValueUnitSpannable(Integer.toString(split.getHeartRate()), heartRateUnit));
                }
                else {
                    rowView.getHeartRate()
                            .setText(context.getResources().getString(R.string.charts_lap_missing_value));
                }  
                break;
            case R.id.chart_fastest_key:
                // Fastest wins over slowest. The final branch clears the cell so a reused row does
                // not keep an old label.
                if (split.isFastest()) {
                    // With an empty label the cell becomes a space followed by the reduced-size
                    // text.
                    rowView.getFastestSlowest().setText(
                            getValueUnitSpannable(
                                    "",
                                    context.getString(R.string.charts_lap_header_fastest).toUpperCase()));
                }
                else if (split.isSlowest()) {
                    rowView.getFastestSlowest().setText(
                            getValueUnitSpannable("", context.getString(R.string.charts_slowest).toUpperCase()));
                }
                else {
                    rowView.getFastestSlowest().setText("");
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Takes the label and a smaller string for units and creates a Spannable String builder for size difference on the
     * units.
     * 
     * @param label
     *            is any label that will be shown on the table.
     * @param unit
     *            is a smaller string that accompanies the label, ex: distance -> 10.00 km, where the km is such units.
     * @return a complex CharSequence with different scaling on some display characters.
     */
    private CharSequence getValueUnitSpannable(String label, String unit) {
        String SPACE = " ";
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(label);
        sb.append(SPACE);
        sb.append(unit);
        // Only the unit is shrunk, because the span starts after the label and the space. For
        // example, "10.00" and "km" give "10.00 km", with the span over indexes 6 to 8.
        sb.setSpan(new RelativeSizeSpan(0.80f), label.length() + SPACE.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
