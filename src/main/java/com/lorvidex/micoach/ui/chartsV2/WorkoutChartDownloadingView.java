package com.lorvidex.micoach.ui.chartsV2;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;

/**
 * Special loading graphic that changes based on the device orientation.
 */
public class WorkoutChartDownloadingView extends LinearLayout {


    /**
     * Image view containing current background with chart loading graphic.
     */
    private AdidasImageView bgImg;

    /**
     * View constructor.
     *
     * @param context Application context.
     */
    public WorkoutChartDownloadingView(final Context context) {
        this(context, null);
    }

    /**
     * View constructor.
     *
     * @param context Application context.
     * @param attrs  {@link android.util.AttributeSet}.
     */
    public WorkoutChartDownloadingView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * View constructor.
     *
     * @param context Application context.
     * @param attrs {@link android.util.AttributeSet}.
     * @param defStyle Style for this view.
     */
    public WorkoutChartDownloadingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inits the view by creating all the required screen objects.
     *
     * @param context Application context.
     */
    private void initView(final Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Inflation must come before findViewById, which searches the children just attached to
        // this view.
        inflate(context, R.layout.workout_charts_downloading, this);

        bgImg = (AdidasImageView) findViewById(R.id.workout_charts_downloading_image);

        // Picks the initial image from the current orientation. This overload takes an int, so the
        // framework's onConfigurationChanged(Configuration) never calls it, and rotation updates
        // have to call it explicitly.
        onConfigurationChanged(getResources().getConfiguration().orientation);
    }

    /**
     * Checks device orientation and chooses new background for current view.
     *
     * @param orientation Configuration parameter holding current devie orientaiton.
     */
    public void onConfigurationChanged(int orientation) {
        // Any value other than portrait, including undefined or square, selects the landscape
        // image.
        bgImg.setImageResource(
                (orientation == Configuration.ORIENTATION_PORTRAIT) ?
                        R.drawable.ic_chart_loading :
                        R.drawable.ic_chart_loading_landscape);

    }


}
