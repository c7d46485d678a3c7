/*
 * Vertical view that shows one stat as a value text above a unit text, with an icon to the left of
 * the unit. init inflates latest_workouts_statistics_item and caches both text views, so every
 * setter depends on that layout containing tvStatsValue and tvStatsUnit. Gravity and color are
 * always applied to both texts together.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class LastWorkoutStatsItemView extends LinearLayout
{

    private TextView tvStatsValue;

    private TextView tvStatsUnit;

    public LastWorkoutStatsItemView(Context context)
    {
        this(context, null, 0);
    }

    public LastWorkoutStatsItemView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LastWorkoutStatsItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Orientation is set before inflating, so the value and unit texts stack vertically.
     */
    private void init(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.latest_workouts_statistics_item, this);

        tvStatsValue = (TextView) findViewById(R.id.tvStatsValue);
        tvStatsUnit = (TextView) findViewById(R.id.tvStatsUnit);
    }

    public void setStatsValue(String statsValue)
    {
        tvStatsValue.setText(statsValue);
    }

    public void setStatsUnit(String statsUnit)
    {
        tvStatsUnit.setText(statsUnit);
    }

    /**
     * The icon is scaled to a square of last_workout_icon_size. Explicit bounds are needed because
     * setCompoundDrawables uses the drawable's existing bounds, unlike the intrinsic-bounds
     * variant.
     */
    public void setImageResId(@DrawableRes int imageResId)
    {
        Resources resources = getResources();
        Drawable icon = ResourcesCompat.getDrawable(resources, imageResId, null);
        int iconHeight = resources.getDimensionPixelSize(R.dimen.last_workout_icon_size);
        icon.setBounds(0, 0, iconHeight, iconHeight);
        tvStatsUnit.setCompoundDrawables(icon, null, null, null);
        tvStatsUnit.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.material_tiny_margin));
    }

    /**
     * This override changes the layout gravity of the two child texts, not this layout's own
     * gravity, and does not call super. Each child requests layout only when its gravity actually
     * changes.
     */
    @Override
    public void setGravity(int gravity)
    {
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) tvStatsUnit.getLayoutParams();
        LinearLayout.LayoutParams layoutParamsVal =
                (LinearLayout.LayoutParams) tvStatsValue.getLayoutParams();

        if (layoutParams.gravity != gravity)
        {
            layoutParams.gravity = gravity;
            tvStatsUnit.requestLayout();
        }

        if (layoutParamsVal.gravity != gravity)
        {
            layoutParamsVal.gravity = gravity;
            tvStatsValue.requestLayout();
        }
    }

    /**
     * The same color is applied to both the unit text and the value text.
     */
    public void setColor(@ColorInt int color)
    {
        tvStatsUnit.setTextColor(color);
        tvStatsValue.setTextColor(color);
    }
}
