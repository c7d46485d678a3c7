/*
 * Contract shared by the stats items: a typed boxed value with its formatted text, string and
 * drawable resource ids, a validity flag, and a switch for a minimum-value check. Setters that
 * return StatsDataItem allow calls to be chained.
 */
package com.lorvidex.micoach.ui.inworkout.model.statsitem;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;

public interface StatsDataItem
{

    /**
     * Returned as the icon id by items that have no icon.
     */
    int NON_VALID_RES_ID = -1;

    Float getValue();

    StatsDataItem setValue(Float value);

    String getFormattedValue();

    StatsDataType getType();

    StatsDataItem setType(StatsDataType type);

    @StringRes
    int getValueDescription();

    @StringRes
    int getUnitDescription();

    @DrawableRes
    int getIconResId();

    boolean isValidData();

    StatsDataItem setValidData(boolean isValidData);

    void setUseMinValue(boolean useMinValue);
}
