/*
 * A horizontal footer that shows the workout time, a completed and total exercise count and, when
 * present, a heart rate that blinks while the reading is flagged invalid. setData pushes a
 * SfFooterDataHolder into the inflated text views, and setBlinking starts or stops
 * BlinkAnimationHelper only when the blinking state changes.
 */
package com.lorvidex.micoach.ui.inworkout.sf.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.animation.BlinkAnimationHelper;
import com.lorvidex.micoach.ui.inworkout.sf.SfFooterDataHolder;

import java.util.Locale;

public class SfFooterLayout extends LinearLayout {

    /**
     * Alpha range given to the blink animation, from half transparent to fully transparent.
     */
    private static final float ANIMATION_END_ALPHA = 0.0f;
    private static final float ANIMATION_START_ALPHA = 0.5f;
    
    private TextView tvTime;
    private TextView tvHeartRate;
    private TextView tvNumberOfExercises;
    private View heartRateHolder;
    
    /**
     * Current animation state, so start and stop are only called on a change.
     */
    private boolean isBlinking;
    
    
    public SfFooterLayout(Context context) {
        this(context, null, 0);
    }

    public SfFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SfFooterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        setOrientation(HORIZONTAL);

        View v = inflate(context, R.layout.sf_footer_layout, this);
        tvTime = (TextView) v.findViewById(R.id.tv_time);
        tvHeartRate = (TextView) v.findViewById(R.id.tv_heart_rate);
        tvNumberOfExercises = (TextView) v.findViewById(R.id.tv_number_of_workouts);
        heartRateHolder = v.findViewById(R.id.heart_rate_item_holder);
    }
    
    /**
     * A null holder leaves every view untouched. An empty or null heartRate hides its holder,
     * clears the text and stops blinking; otherwise the holder blinks only while isHeartRateValid
     * is false. With 3 completed of 10 exercises the count reads "# 3/10".
     */
    public void setData(SfFooterDataHolder dataHolder) {
        if(dataHolder != null) {
            boolean needToShowHeartRateHolder = !TextUtils.isEmpty(dataHolder.heartRate);

            tvTime.setText(dataHolder.time);
            tvNumberOfExercises.setText(String.format(Locale.ENGLISH, "# %d/%d", dataHolder.numberOfCompletedWorkouts, dataHolder.numberOfTotalExercises));
            
            setHeartRateVisibility(needToShowHeartRateHolder);

            if(needToShowHeartRateHolder) {
                tvHeartRate.setText(dataHolder.heartRate);
                setBlinking(!dataHolder.isHeartRateValid);
            } else {
                tvHeartRate.setText("");
                setBlinking(false);
            }
        }
    }
    
    /**
     * Guarded by the stored flag, so repeated setData calls with the same validity do not restart
     * or stop the animation again.
     */
    private void setBlinking(boolean value) {
        if(isBlinking != value) {
            isBlinking = value;
            if(isBlinking) {
                BlinkAnimationHelper.startBlinkAnimation(heartRateHolder, ANIMATION_START_ALPHA, ANIMATION_END_ALPHA);
            } else {
                BlinkAnimationHelper.stopBlinking(heartRateHolder);
            }
        }
    }
    
    private void setHeartRateVisibility(boolean value) {
        UIHelper.setViewVisibility(value, heartRateHolder);
    }
    
}
