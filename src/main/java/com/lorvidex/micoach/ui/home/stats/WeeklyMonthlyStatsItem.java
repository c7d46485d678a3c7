package com.lorvidex.micoach.ui.home.stats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * View which is used to draw single row item in weekly and monthly statistics.
 */
public class WeeklyMonthlyStatsItem extends LinearLayout {

    /**
     * The tv stats value.
     */
    private TextView tvStatsValue;

    /**
     * The tv stats name.
     */
    private TextView tvStatsName;

    /**
     * The tv stats unit.
     */
    private TextView tvStatsUnit;

    /**
     * Instantiates a new weekly stats item.
     * 
     * @param context
     *            the context
     */
    public WeeklyMonthlyStatsItem(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new weekly stats item.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attributes
     */
    public WeeklyMonthlyStatsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new weekly stats item.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attributes
     * @param defStyle
     *            the default style
     */
    public WeeklyMonthlyStatsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * This method is used to initialise the summary stats item view. It sets default gravity - right.
     */
    @SuppressLint("RtlHardcoded")
    private void init() {
        // set item orientation to vertical
        setOrientation(VERTICAL);
        // Gravity.RIGHT rather than END keeps the content on the right in right-to-left layouts
        // too, which is why the lint warning is suppressed.
        setGravity(Gravity.RIGHT);
        // Inflated into this view and attached, so the layout's children become children of this
        // LinearLayout.
        View view = inflate(getContext(), R.layout.latest_workouts_stats_item, this);
        setWidgetConnections(view);
    }

    /**
     * This method is used to connect all views declared in this item object.
     * 
     * @param view
     *            The view that contains other widget from xml.
     */
    private void setWidgetConnections(View view) {

        // These ids must exist in latest_workouts_stats_item, because setData uses the fields
        // without null checks.
        tvStatsValue = (TextView) view.findViewById(R.id.tvStatsValue);
        tvStatsName = (TextView) view.findViewById(R.id.tvStatsName);
        tvStatsUnit = (TextView) view.findViewById(R.id.tvUnit);
    }

    /**
     * Sets the data to the text views.
     * 
     * @param name
     *            The stats name.
     * @param value
     *            The stats data value.
     * @param unit
     *            The string representing the unit value.
     * @param drawableId
     *            The resource id of the drawable used for this row.
     */
    public void setData(String name, String value, String unit, int drawableId) {
        // The drawable is looked up on every call and placed left of the name at its intrinsic
        // size.
        Drawable drawable = UIHelper.getDrawable(getContext(), drawableId);

        tvStatsName.setText(name);
        tvStatsValue.setText(value);
        tvStatsUnit.setText(unit);
        tvStatsName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The gap between the icon and the name comes from a dimension resource, in pixels.
        tvStatsName.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelOffset(
                R.dimen.weekly_monthly_stats_drawable_padding));
    }

}
