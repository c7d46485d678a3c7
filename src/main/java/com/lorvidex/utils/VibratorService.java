package com.lorvidex.utils;

import android.content.Context;
import android.os.Vibrator;

import javax.inject.Inject;

/**
 * Helper service to invoking the vibrator.
 *
 */
public class VibratorService 
{

    /** Duration of vibrations when coaching zone change*/
    private static final int COACHING_ZONE_500_MILLISECOND_VIBRATE = 500;
    
    /** Pattern of vibrations when the target changes.*/
    private static final long[] TARGET_CHANGED_PATTER = new long[] { 0, 300, 150, 300, 150, 300 };
    
    /** Do not repeat the vibration pattern*/
    private static final int DONT_REPEAT = -1;
    
    /** Android context*/
    private Context context;
    
    /** Android Vibrator service to control the vibrator. */
    private Vibrator vibrator;
    
    /**
     * Constructor
     *
     * @param context
     *          Application context
     */
    @Inject
    public VibratorService(Context context) {
        this.context = context.getApplicationContext();
    }
    
    /**
     * Vibrates the phone based on the vibrator type.
     *
     * @param vibrateType
     *            vibrator type.
     */
    public void vibrate(VibrateType vibrateType)
    {
        if (null == vibrator) 
        {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (vibrator.hasVibrator())
        {
            switch (vibrateType)
            {
                case COACHING_ZONE_CHANGE:
                    changingCoachingZone();
                    break;
                case TARGET_CHANGED:
                    targetChanged();
                    break;
                default:
                    break;
            }
        }
    }
    

    /**
     * Invokes the vibrator indicating that the coaching zone has changed.
     *
     */
    private void changingCoachingZone() 
    {
        this.vibrator.vibrate(COACHING_ZONE_500_MILLISECOND_VIBRATE);
    }
    
    /**
     * Invokes the vibrator indicating that the target has changed.
     *
     */
    private void targetChanged()
    {
        this.vibrator.vibrate(TARGET_CHANGED_PATTER, DONT_REPEAT);
    }
}
