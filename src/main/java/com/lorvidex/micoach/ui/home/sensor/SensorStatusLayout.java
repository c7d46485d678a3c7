/*
 * Horizontal container that inflates the heart-rate, stride and FitSmart status icons and decides
 * which of them are visible. Its stroke and workout flags come from styled attributes, and the
 * workout flag forces the running-state rules even when no workout is being recorded. While
 * attached it listens to the sensors run service and, on each change, recomputes visibility from
 * the sensors paired in the sensor database, the workout settings and the recording state. The
 * icons register on their own and handle their own tinting.
 */
package com.lorvidex.micoach.ui.home.sensor;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.inworkout.SensorState;
import com.lorvidex.micoach.ui.shadow.ShadowAnimationCreator;
import com.google.inject.Inject;

import java.util.Map;

import roboguice.RoboGuice;

public class SensorStatusLayout extends LinearLayout implements SensorStatesListener
{
    /**
     * Alpha of the black mask composited onto the background color to produce the pressed-state
     * color.
     */
    private static final float PRESSED_STATE_ALPHA = 0.2f;

    private SensorStatusIcon iconHeartRate;

    private SensorStatusIcon iconStrideRate;

    private SensorStatusIcon iconFitSmart;

    @Inject
    private SensorsRunService sensorsRunService;

    @Inject
    private SensorDatabase sensorDatabase;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private CoachingContext coachingContext;

    /**
     * Read once from the styled attributes and passed into every visibility update as the forced
     * running state.
     */
    private boolean inWorkoutState;

    public SensorStatusLayout( Context context )
    {
        this(context, null);
    }

    public SensorStatusLayout( Context context, AttributeSet attrs )
    {
        this(context, attrs, 0);
    }

    public SensorStatusLayout( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init( Context context, AttributeSet attrs, int defStyle )
    {
        setOrientation(HORIZONTAL);

        // Injection has to come before the visibility update at the end of init, which reads the
        // injected database, settings and coaching context.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        inflate(context, R.layout.sensor_status_layout, this);

        // Attribute indexes 0 and 1 are read as the stroke flag and the workout flag; each
        // defaults to false when it is absent.
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.SensorStatusLayout, defStyle, 0);
        boolean drawStroke = typedArray.getBoolean(0, false);
        inWorkoutState = typedArray.getBoolean(1, false);
        typedArray.recycle();

        setBackground(drawStroke, R.color.white);

        iconHeartRate = (SensorStatusIcon) findViewById(R.id.icon_heart_rate);
        iconStrideRate = (SensorStatusIcon) findViewById(R.id.icon_stride_rate);
        iconFitSmart = (SensorStatusIcon) findViewById(R.id.icon_fit_smart);

        // This initial value does not last, because updateSensorsVisibility recomputes the
        // FitSmart visibility straight after.
        setFitSmartSensorVisibility(!inWorkoutState);
        updateSensorsVisibility(inWorkoutState);
    }

    /**
     * With a stroke, the view gets a one-dp border, a darkened pressed drawable and a ripple;
     * without one, only the plain rounded drawable is set. The top/bottom margin serves both as
     * vertical padding and as the last argument to each RoundRectangleDrawable.
     */
    private void setBackground( boolean addStroke, int color )
    {
        Resources resources = getResources();

        int topBottomMargin = resources.getDimensionPixelSize(R.dimen.sensor_status_layout_top_bottom_margin);
        int leftRightMargin = resources.getDimensionPixelSize(R.dimen.material_small_margin);
        setPadding(leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin);

        int backgroundColor = UIHelper.getColor(getContext(), color);
        int strokeColor = addStroke ? UIHelper.getColor(getContext(), R.color.sensor_status_border) : Color.TRANSPARENT;
        float strokeSize = addStroke ? resources.getDimensionPixelSize(R.dimen.one_dp) : 0.0f;
        RoundRectangleDrawable background = new RoundRectangleDrawable(backgroundColor, strokeColor, strokeSize, topBottomMargin);
        if (addStroke)
        {
            // The shadow animation is created only on Lollipop and later; older versions still get
            // the stroke, the pressed drawable and the ripple.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                ShadowAnimationCreator.createShadowAnimation(this);
            }
            // The mask is black at 0.2 alpha, and compositing it over the background gives a
            // slightly darker pressed color, for example a light grey when the background is
            // white.
            int mask = UIHelper.adjustAlpha(Color.BLACK, PRESSED_STATE_ALPHA);
            int compositedColor = UIHelper.alphaCompositumSimple(backgroundColor, mask);
            RoundRectangleDrawable backgroundSecondaryState = new RoundRectangleDrawable(compositedColor,
                    Color.TRANSPARENT, resources.getDimensionPixelSize(R.dimen.one_dp), topBottomMargin);

            RippleHelper.applyRipple(background, backgroundSecondaryState, null, mask, this);
        }
        else
        {
            UIHelper.setBackgroundDrawable(background, this);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        sensorsRunService.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        sensorsRunService.removeListener(this);
    }

    @Override
    public void sensorStateChanged( Map<ProvidedService, SensorState> sensorStates )
    {
        // The received map is ignored; visibility is recomputed from the database, the settings
        // and the recording state read here.
        updateSensorsVisibility(inWorkoutState);
    }

    private void updateSensorsVisibility( boolean forceInWorkoutState )
    {
        final boolean heartRatePaired = isHeartPaired();
        final boolean heartRateEnabled = isHeartRateEnabled();
        final boolean batelliEnabled = isBatelliEnabled();
        final boolean batelliPaired = isSensorPaired(ProvidedService.BATELLI_SERVICE);
        final boolean stridePaired = isStridePaired();

        // The workout flag from the attributes makes the running rules apply even when no workout
        // is being recorded.
        final boolean isInRunningState = coachingContext.isRecordingWorkout() || forceInWorkoutState;

        // Stride shows when a stride sensor is paired outside a run, or during a run when either a
        // stride or a Batelli sensor is paired. Example: a running state with only Batelli paired
        // still shows it.
        final boolean isStridePairedWihtoutFS = (!isInRunningState && stridePaired);
        final boolean isStridePairedWithFS = (isInRunningState && (stridePaired || batelliPaired));
        setStrideRateSensorVisibility(isStridePairedWihtoutFS || isStridePairedWithFS);

        // Heart rate is hidden outright when Batelli is paired with dual mode off and a heart-rate
        // sensor is paired with its HRM setting off.
        final boolean hideHeartRateIcon = (!batelliEnabled && batelliPaired && !heartRateEnabled && heartRatePaired);
        if (hideHeartRateIcon)
        {
            setHeartRateSensorVisibility(false);
        }
        else
        {
            // Otherwise it shows for a paired heart-rate sensor while dual mode is off, or during
            // a run with Batelli paired. Example: not running, heart-rate paired, dual mode off
            // and HRM on makes it visible.
            setHeartRateSensorVisibility((heartRatePaired && !batelliEnabled) || (isInRunningState && batelliPaired));
        }

        // Example: not running, with Batelli paired, heart-rate paired, HRM on and dual mode off,
        // the icon is hidden; turning dual mode on shows it.
        final boolean showFitSmartIcon = !isInRunningState && batelliPaired && !(heartRatePaired && !batelliEnabled && heartRateEnabled);
        setFitSmartSensorVisibility(showFitSmartIcon);
    }

    /**
     * A service counts as paired when the sensor database returns a sensor for it.
     */
    private boolean isHeartPaired()
    {
        return sensorDatabase.getSensorForService(ProvidedService.HEART_RATE) != null;
    }

    private boolean isStridePaired()
    {
        return sensorDatabase.getSensorForService(ProvidedService.STRIDE) != null;
    }

    private boolean isHeartRateEnabled()
    {
        return localSettingsService.isHRMEnabledForWorkout();
    }

    private boolean isBatelliEnabled()
    {
        return localSettingsService.isBatelliDualModeEnabledForWorkout();
    }

    private boolean isStrideEnabled()
    {
        return localSettingsService.isSDMEnabledForWorkout();
    }

    private boolean isSensorPaired(ProvidedService providedService)
    {
        return sensorDatabase.getSensorForService(providedService) != null;
    }

    private void setHeartRateSensorVisibility( boolean visible )
    {
        changeIconVisibility(iconHeartRate, visible);
    }

    private void setStrideRateSensorVisibility( boolean visible )
    {
        changeIconVisibility(iconStrideRate, visible);
    }

    private void setFitSmartSensorVisibility( boolean visible )
    {
        changeIconVisibility(iconFitSmart, visible);
    }

    private void changeIconVisibility( View icon, boolean visible )
    {
        UIHelper.setViewVisibility(icon, visible);
    }
}
