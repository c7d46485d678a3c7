package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.MapsBaseable;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.google.android.gms.maps.CameraUpdate;

/**
 * Wraps one provider's camera update so a CustomMapWrapper can move or animate the camera without
 * knowing the provider.
 */
public abstract class CustomCameraUpdate implements MapsBaseable {
    /**
     * Factory method to create correct {@link CustomCameraUpdate} subtype according to the map type.
     * 
     * @param mapServiceType the type of the target map.
     * @param base the base {@link CameraUpdate} from non custom API.
     * @return the appropriate custom camera update.
     */
    static CustomCameraUpdate newInstance(MapServiceType mapServiceType, Object base) {
        CustomCameraUpdate result = null;
        
        switch (mapServiceType) {
        case Google:
            result = new GoogleCameraUpdate((CameraUpdate) base);
            break;
        case Baidu:
            result = new BaiduCameraUpdate((MapStatusUpdate) base);
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }
    
    @Override
    public abstract Object getBaseObject();
    
}
