package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.CustomMapRuntimeException;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * Handle on a polyline on the map, as returned by CustomMapWrapper.addPolyline.
 */
public abstract class CustomPolyline {

    /**
     * Factory method to create correct {@link CustomPolyline} subtype according to the map type.
     * 
     * @param mapServiceType the type of the target map.
     * @param basePolyline the base polyline.
     * @return correct {@link CustomPolyline} subtype.
     */
    static CustomPolyline newInstance(MapServiceType mapServiceType, Object basePolyline) {
        CustomPolyline result = null;
        
        switch (mapServiceType) {
        case Google:
            result = new GooglePolyline((Polyline) basePolyline);
            break;
        case Baidu:
            result = new BaiduPolyline((com.baidu.mapapi.map.Polyline) basePolyline);
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    /**
     * May throw CustomMapRuntimeException.
     */
    public abstract void remove() throws CustomMapRuntimeException;

    public abstract float getWidth();
    
    public abstract void setColor(int color);

    public abstract void setWidth(float width);
    
    public abstract int getColor();

    /**
     * The points are given as CustomLatLng values and should come from the same map service type
     * as this polyline.
     */
    public abstract void setPoints(List<CustomLatLng> pointsList);

    /**
     * Set the z index for this polyline, indicating its stacking order with respect to other map overlays.
     * 
     * @param i the zIndex to set.
     */
    public abstract void setZIndex(int i);
    
    /**
     * Returns a copy of this polyline's points.
     * 
     * @return copy of this polyline's points as a list of CustomLatLng.
     */
    public abstract List<CustomLatLng> getPoints();

}
