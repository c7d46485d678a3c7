package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.MapsBaseable;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.UiSettings;

/**
 * Map-neutral UI settings that wrap either the Google or the Baidu UiSettings, obtained from
 * CustomMapWrapper.getUiSettings.
 */
public abstract class CustomUISettings implements MapsBaseable {

    @Override
    public abstract Object getBaseObject();

    /**
     * Factory method to create correct {@link CustomUISettings} subtype according to the map type.
     * 
     * @param mapServiceType the type of the target map.
     * @param base the base UI settings from non custom API.
     * @return correct {@link CustomUISettings} subtype.
     */
    public static CustomUISettings newInstance(MapServiceType mapServiceType, Object base) {
        CustomUISettings result = null;
        
        switch (mapServiceType) {
        case Google:
            result = new GoogleUISettings((UiSettings) base);
            break;
        case Baidu:
            result = new BaiduUISettings((com.baidu.mapapi.map.UiSettings) base);
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    public abstract void setCompassEnabled(boolean b);

    public abstract void setAllGesturesEnabled(boolean b);

}
