/*
 * A single workout statistic made of a value, a unit and an optional icon, inflated from one
 * layout into this LinearLayout. The setters write straight into the inner views. The icon and
 * blink setters remember the last state they applied and skip any work when called again with the
 * same value.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.animation.BlinkAnimationHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;

public class InWorkoutStatsItem extends LinearLayout {

    /**
     * Sentinel for no icon; it is also the starting value of iconResId, so passing it to a fresh
     * item changes nothing.
     */
    public final static int NO_ICON_RES_ID = -1;

    private ImageView ivIcon;
    private TextView tvStatsValue;
    private TextView tvStatsUnit;
    private LinearLayout statsIconUnitHolder;
    private LinearLayout statsHolder;
    private boolean isBlinking;
    /**
     * The last resource applied to ivIcon, compared in setIconResId so that repeated calls do not
     * reload the same drawable.
     */
    private int iconResId = NO_ICON_RES_ID;

    public InWorkoutStatsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public InWorkoutStatsItem(Context context) {
        this(context, null, 0);
    }

    public InWorkoutStatsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.in_workout_data_item, this);

        ivIcon = (ImageView) v.findViewById(R.id.statsIcon);
        tvStatsValue = (TextView) v.findViewById(R.id.tvStatsValue);
        tvStatsUnit = (TextView) v.findViewById(R.id.tvStatsUnit);
        statsIconUnitHolder = (LinearLayout) v.findViewById(R.id.statsIconUnitHolder);
        statsHolder = (LinearLayout) v.findViewById(R.id.statsHolder);
    }

    /**
     * The inner holders are aligned as well, because super.setGravity only positions this layout's
     * direct child, not the icon, unit and value inside it.
     */
    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);

        statsIconUnitHolder.setGravity(gravity);
        statsHolder.setGravity(gravity);
    }

    public void setValue(String value) {
        tvStatsValue.setText(value);
    }

    public void setIconResId(@DrawableRes int drawableResId) {
        // For example, setIconResId(5) twice loads the drawable once, and a later
        // setIconResId(NO_ICON_RES_ID) clears the image.
        if (iconResId != drawableResId) {
            iconResId = drawableResId;

            if (drawableResId != NO_ICON_RES_ID) {
                ivIcon.setImageResource(drawableResId);
            } else {
                ivIcon.setImageBitmap(null);
            }
        }
    }

    public void setUnit(String value) {
        tvStatsUnit.setText(value);
    }

    /**
     * The ripple is applied to the whole item, so the entire area shows the press feedback.
     */
    public void addPressEffect() {
        RippleHelper.applyRippleSimple(
                UIHelper.getColor(getContext(), R.color.grey_ripple_with_transparency), this);
    }

    public void setBlinking(boolean isBlinking) {
        // The guard starts or stops the animation only on a real change, so calling
        // setBlinking(true) again does not restart a blink already running.
        if (this.isBlinking != isBlinking) {
            this.isBlinking = isBlinking;

            if (isBlinking) {
                BlinkAnimationHelper.startBlinkAnimation(tvStatsValue);
            } else {
                BlinkAnimationHelper.stopBlinking(tvStatsValue);
            }
        }
    }
}
