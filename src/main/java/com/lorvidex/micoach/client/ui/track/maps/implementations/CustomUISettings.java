/*
 * Abstract wrapper over an SDK's map UI settings. It exposes only a single switch that turns all
 * touch gestures on or off at once.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.MapsBaseable;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.UiSettings;

public abstract class CustomUISettings implements MapsBaseable {
    public abstract void setAllGesturesEnabled(boolean b);
    
    /**
     * uiSetings is cast to the Google or Baidu UiSettings class according to the service.
     * GoogleMapWrapper.getUiSettings calls this factory with the Google settings, and any other
     * service throws NotImplementedException.
     */
    public static CustomUISettings newInstance(MapServiceType mapServiceType, Object uiSetings) {
        CustomUISettings customUISettings;
        switch (mapServiceType) {
            case Google:
                customUISettings = new GUISettings((UiSettings)uiSetings);
                break;
            case Baidu:
                customUISettings = new BaiduUISettings((com.baidu.mapapi.map.UiSettings)uiSetings);
                break;
            default:
                throw new NotImplementedException("Map service missing implementation");
        }
        return customUISettings;
    }
}
