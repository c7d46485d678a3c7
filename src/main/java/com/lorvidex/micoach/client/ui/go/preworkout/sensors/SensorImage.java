/*
 * Each constant pairs a disabled drawable and an enabled drawable with a string id used as the
 * view tag and the ProvidedService it stands for. getImageFromProvidedService maps a service back
 * to its constant by scanning the values in declaration order.
 */
package com.lorvidex.micoach.client.ui.go.preworkout.sensors;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;

/**
 *         Images, view tag and provided service of a sensor shown in the workout settings list
 */
public enum SensorImage
{
    
    HR (R.drawable.hr_icon, R.drawable.hr_icon_green, R.string.kWorkoutPreviewHRMStr, ProvidedService.HEART_RATE),
    STRIDE (R.drawable.stride_icon, R.drawable.stride_icon_green, R.string.kWorkoutPreviewSDMStr,
        ProvidedService.STRIDE), GPS (R.drawable.gps_icon, R.drawable.gps_icon_green, R.string.kWorkoutPreviewGPSStr,
        ProvidedService.LOCATION), BATELLI(R.drawable.fit_smart_icon, R.drawable.fit_smart_green, R.string.fitsmart_name, ProvidedService.BATELLI_DUAL_MODE_SERVICE);;
    
    private final int disabledImageResId;
    
    private final int enabledImageResId;
    
    /**
     * A string resource id, returned by getViewTag for use as a view tag.
     */
    private final int sensorViewTag;
    
    private final ProvidedService providedService;
    
    SensorImage(int disabledImageResId, int enabledImgResId, int sensorViewTag, ProvidedService providedService)
    {
        this.disabledImageResId = disabledImageResId;
        this.enabledImageResId = enabledImgResId;
        this.sensorViewTag = sensorViewTag;
        this.providedService = providedService;
    }
    
    public int getDisabledImageResId()
    {
        return disabledImageResId;
    }
    
    public int getEnabledImageResId()
    {
        return enabledImageResId;
    }
    
    public int getViewTag()
    {
        return sensorViewTag;
    }
    
    /**
     * Returns the first constant whose service matches by identity. A null service, or one that no
     * constant declares, falls back to GPS.
     */
    public static SensorImage getImageFromProvidedService(ProvidedService providedService)
    {
        SensorImage image = GPS;
        
        for (SensorImage si : SensorImage.values())
        {
            if (si.providedService == providedService)
            {
                image = si;
                break;
            }
        }
        
        return image;
    }
    
}
