package com.lorvidex.micoach.client.ui.track.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;

/**
 * View w/ Switch class, for calibration and minimum distance information
 */
public class WorkoutSummarySCCalibrationView extends FrameLayout implements CompoundButton.OnCheckedChangeListener
{
    /** Text view for workout minimun distance value */
    private TextView tvMinimunDistanceValue;
    
    /** Text for workout calibration source */
    private TextView tvCalibrationSource;
    
    /** Switch for calibration */
    private AdidasSwitch adidasSwitch;
    
    /** Calibration listener */
    private CalibrationSwitchListener calibrationListener;

    private static final float ENABLED_ALPHA = 1f;

    private static final float DISABLED_ALPHA = 0.5f;

    /**
     * Defines calibration switch callbacks.
     */
    public interface CalibrationSwitchListener
    {
        /**
         * @param enable
         *            If calibration should be done based on this value.
         */
        void notifyCalibrationForStride(boolean enable);
    }
    
    public WorkoutSummarySCCalibrationView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }
    
    public WorkoutSummarySCCalibrationView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public WorkoutSummarySCCalibrationView(Context context)
    {
        this(context, null);
    }
    
    /**
     * Initialize view from resource
     */
    private void initView()
    {
        // Inflating with this as root attaches the layout to the FrameLayout. The returned view is
        // this one, so the lookups search the inflated children.
        View view = inflate(getContext(), R.layout.workout_summary_sc_calibration_item, this);
        
        adidasSwitch = (AdidasSwitch) view.findViewById(R.id.workout_summary_recalibrate_switch);
        tvMinimunDistanceValue = (TextView) view.findViewById(R.id.workout_summary_recalibrate_min_distance_text);
        tvCalibrationSource = (TextView) view.findViewById(R.id.recalibrate_title_text);
        // The switch is set unchecked before the listener is attached, so this initial state
        // reports nothing. Later changes through setSwitchChecked do reach the listener.
        adidasSwitch.setChecked(false);
        adidasSwitch.setOnCheckedChangeListener(this);
    }
    
    /**
     * @param enable
     *            The switch state for calibration
     */
    public void enableRecalibrationSwitch(boolean enable)
    {
        // This affects only the switch. Unlike setEnabled, it leaves the view's alpha unchanged.
        adidasSwitch.setEnabled(enable);
    }
    
    /**
     * @param stringRes
     *            The string resource id to notify about calibration source.
     */
    public void setCalibrationSourceString(@StringRes int stringRes)
    {
        tvCalibrationSource.setText(stringRes);
    }
    
    /**
     * @param stringRes
     *            The string resource id to notify about minimum distance.
     */
    public void setMinDistanceStringRes(@StringRes int stringRes)
    {
        tvMinimunDistanceValue.setText(stringRes);
    }
    
    /**
     * Set calibration listener
     * 
     * @param calibrationListener
     */
    public void setCalibrationListener(CalibrationSwitchListener calibrationListener)
    {
        this.calibrationListener = calibrationListener;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (calibrationListener != null)
        {
            calibrationListener.notifyCalibrationForStride(isChecked);
        }
    }
    
    /**
     * @return true if calibration Switch is on
     */
    public boolean isCalibrationSwitchOn()
    {
        return adidasSwitch != null && adidasSwitch.isChecked();
    }
    
    /**
     * @param switchChecked
     *            the state to be set to switch
     */
    public void setSwitchChecked(boolean switchChecked)
    {
        if (adidasSwitch != null)
        {
            adidasSwitch.setChecked(switchChecked);
        }
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // A disabled view is drawn at half opacity. ViewGroup.setEnabled does not pass the state
        // on to children, so the switch keeps its own enabled state.
        setAlpha(enabled ? ENABLED_ALPHA : DISABLED_ALPHA);
    }
}
