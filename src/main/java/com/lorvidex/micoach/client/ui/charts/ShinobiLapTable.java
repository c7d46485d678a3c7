/*
 * Describes the lap or split table: it picks the title and builds an ordered map from column label
 * to view resource id, which LapAdapter walks to fill each row. Columns and labels are fixed once
 * in the constructor from the data type and velocity mode. The distance unit is only passed
 * through for LapAdapter's km or miles choice. Equality rests on title and columns, so LapAdapter
 * reuses a row view only when both match.
 */
package com.lorvidex.micoach.client.ui.charts;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.charts.fragments.LapFragment;
import com.lorvidex.micoach.ui.charts.model.TableConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The extension of the shinobi Lap table.
 * 
 */
public class ShinobiLapTable implements TableConfiguration {

    private final Context context;

    /**
     * Maps each label to a view id in insertion order: distance, velocity, heart rate, lap time,
     * then the unlabeled fastest column.
     */
    private final Map<CharSequence, Integer> columnMapping;
    private Integer distanceUnit;
    private Integer velocityMode;
    private int lapFragmentDataType;

    /**
     * Initializes and creates the column mapping.
     */
    public ShinobiLapTable(Context context, Integer distanceUnit, Integer velocityMode, int lapFragmentDataType) {
        this.context = context;
        this.distanceUnit = distanceUnit;
        this.velocityMode = velocityMode;
        this.lapFragmentDataType = lapFragmentDataType;
        // Must run after the field assignments, since createColumnMapping reads context,
        // velocityMode and lapFragmentDataType; unboxing a null velocityMode there throws a
        // NullPointerException.
        this.columnMapping = createColumnMapping();
    }

    @Override
    public CharSequence getTableTitle() {
        return (lapFragmentDataType == LapFragment.LapFragmentDataTypeEnum.ManualWorkoutLaps.getType() ? context.getResources()
                .getString(R.string.charts_splits) : context.getResources()
                .getString(R.string.charts_laps)).toUpperCase();
    }

    @Override
    public Map<CharSequence, Integer> getColumnMapping() {
        return columnMapping;
    }

    @Override
    public Integer getDistanceUnit() {
        return distanceUnit;
    }

    @Override
    public boolean equals(Object o) {
        // Any TableConfiguration with the same title and columns counts as equal, whatever its
        // distance unit.
        return (this == o) || (o instanceof TableConfiguration)
                && (getTableTitle().equals(((TableConfiguration) o).getTableTitle()))
                && (columnMapping.equals(((TableConfiguration) o).getColumnMapping()));
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + getTableTitle().hashCode();
        result = 31 * result + getColumnMapping().hashCode();
        return result;
    }

    /**
     * Method needs to be execute to generate the column relationship that is named vs id.
     */
    private Map<CharSequence, Integer> createColumnMapping() {
        Map<CharSequence, Integer> columnMapping = new LinkedHashMap<CharSequence, Integer>();

        String lap_distance_measure;
        // Manual workouts label the distance column as a split and every other data type as a lap,
        // matching the title.
        if (lapFragmentDataType == LapFragment.LapFragmentDataTypeEnum.ManualWorkoutLaps.getType()) {
            lap_distance_measure = context.getString(R.string.charts_split_label);
        }
        else {
            lap_distance_measure = context.getString(R.string.charts_lap);
        }

        String lap_velocity_measure;
        // The key chosen here decides which LapAdapter branch fills this column, pace or speed.
        int lap_velocity_key;

        // velocity mode 1 shows pace, anything else shows speed
        if (velocityMode.intValue() == 1) {
            lap_velocity_measure = context.getString(R.string.kCoachingMethodPaceStr);
            lap_velocity_key = R.id.chart_pace_key;
        }
        else {
            lap_velocity_measure = context.getString(R.string.charts_speed);
            lap_velocity_key = R.id.chart_speed_key;
        }

        columnMapping.put(lap_distance_measure, R.id.chart_distance_key);
        columnMapping.put(lap_velocity_measure, lap_velocity_key);
        columnMapping.put(context.getString(R.string.charts_hr_label), R.id.heart_rate_key);
        columnMapping.put(context.getString(R.string.kSettingsTimeStr), R.id.chart_lap_time_key);
        // The fastest column has an empty label; String keys compare by value, so another empty
        // label would replace this entry.
        columnMapping.put("", R.id.chart_fastest_key);
        return columnMapping;
    }
}
