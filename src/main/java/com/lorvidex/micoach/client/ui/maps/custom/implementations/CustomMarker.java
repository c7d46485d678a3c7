package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.CustomMapRuntimeException;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.model.Marker;

/**
 * Map-neutral handle on a marker that is on the map. It comes from CustomMapWrapper.addMarker or
 * from newInstance.
 */
public abstract class CustomMarker {
    /**
     * Alpha value of a fully opaque marker, shared by the subtypes.
     */
    protected static final float ALPHA_IS_VISIBLE = 1.0f;
    
    /**
     * Factory method to create correct {@link CustomMarker} subtype according to the map type.
     * 
     * @param mapServiceType the type of the target map
     * @param base the base marker from non custom API.
     * @return the appropriate custom marker.
     */
    public static CustomMarker newInstance(MapServiceType mapServiceType, Object base) {
        CustomMarker result = null;
        
        switch (mapServiceType) {
        case Google:
            // base must be the marker class of the provider named by mapServiceType, or the cast
            // throws ClassCastException.
            result = new GoogleMarker((Marker) base);
            break;
        case Baidu:
            result = new BaiduMarker((com.baidu.mapapi.map.Marker) base);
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

    public abstract void setZIndex(float i);

    public abstract void setAnchor(float anchorU, float anchorV);
    
    /**
     * Array form of setAnchor: anchorU comes first, then anchorV.
     */
    public abstract void setAnchor(float[] anchor);
    
    public abstract void setPosition(CustomLatLng latLng);

    public abstract void setIcon(CustomBitmapDescriptor customBitmapDescriptor);

    public abstract boolean isVisible();

    public abstract float getAlpha();

    public abstract void setAlpha(float newAlpha);

}
