/*
 * Holds the Android resource IDs for each of the four zones shown on the running focus screen:
 * colour, title, description text, illustration and width dimension. The values are fixed when the
 * constants are created and can only be read back through the getters, since there are no setters.
 */
package com.lorvidex.micoach.ui.home.me.focus;

import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;

public enum FocusFTUZone {
    /**
     * Each constant's resources share one colour, e.g. ENERGY pairs the blue colour with the
     * blue-zone title, description and width.
     */
    ENERGY(R.color.zone_blue, R.string.running_focus_ftu_blue_zone_title, R.string.running_focus_ftu_blue_zone_desc, R.drawable.energy_ftu, R.dimen.focus_ftu_blue_zone_width),
    ENDURANCE(R.color.zone_green, R.string.running_focus_ftu_green_zone_title, R.string.running_focus_ftu_green_zone_desc, R.drawable.endurance_ftu, R.dimen.focus_ftu_green_zone_width),
    STRENGTH(R.color.zone_yellow, R.string.running_focus_ftu_yellow_zone_title, R.string.running_focus_ftu_yellow_zone_desc, R.drawable.strength_ftu, R.dimen.focus_ftu_yellow_zone_width),
    POWER(R.color.zone_red, R.string.running_focus_ftu_red_zone_title, R.string.running_focus_ftu_red_zone_desc, R.drawable.power_ftu, R.dimen.focus_ftu_red_zone_width);

    @DimenRes
    private int zoneWidthResId;

    @StringRes
    private int zonesTitleRes;

    @StringRes
    private int zoneDescRes;

    @DrawableRes
    private int zoneDrawableResId;

    @ColorRes
    private int zoneColorRes;

    /**
     * The parameters run colour first and width last, which is not the field declaration order, so
     * a new constant must follow this signature rather than the field list.
     */
    FocusFTUZone(@ColorRes int zoneColorRes, @StringRes int zonesTitleRes, @StringRes int zoneDescRes,
                        @DrawableRes int zoneDrawableResId, @DimenRes int zoneWidthResId) {
        this.zoneColorRes = zoneColorRes;
        this.zonesTitleRes = zonesTitleRes;
        this.zoneDescRes = zoneDescRes;
        this.zoneDrawableResId = zoneDrawableResId;
        this.zoneWidthResId = zoneWidthResId;
    }

    @ColorRes
    public int getZoneColorRes() {
        return zoneColorRes;
    }

    @StringRes
    public int getZonesTitleRes() {
        return zonesTitleRes;
    }

    @StringRes
    public int getZoneDescRes() {
        return zoneDescRes;
    }

    @DrawableRes
    public int getZoneDrawableResId() {
        return zoneDrawableResId;
    }

    @DimenRes
    public int getZoneWidthResId() {
        return zoneWidthResId;
    }
}
