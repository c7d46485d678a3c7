package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;

/**
 * Holds a provider map view placed in container. Unlike the other wrappers here, it does not
 * implement MapsBaseable, so it exposes no native base object.
 */
public abstract class CustomMapView {

    /**
     * Factory method to create correct {@link CustomMapView} subtype according to the map type.
     * 
     * @param mapServiceType the type of the target map
     * @param context the context
     * @param container the parent view group
     * @return the appropriate custom map view.
     */
    public static CustomMapView newInstance(MapServiceType mapServiceType, Context context, ViewGroup container) {
        CustomMapView result = null;
        
        // An unsupported type throws NotImplementedException before any view is created.
        switch (mapServiceType) {
        case Google:
            result = new GoogleMapView(context, container);
            break;
        case Baidu:
            result = new BaiduMapView(context, container);
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    /**
     * The lifecycle methods take the same names and Bundle arguments as Android's own callbacks.
     * The caller invokes them.
     */
    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void setMapsViewVisibility(int visibility);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onLowMemory();

    public abstract void onSaveInstanceState(Bundle outState);

    /**
     * The map arrives later through the callback rather than as a return value.
     */
    public abstract void getMapAsync(CustomMapStatusCallback customMapStatusCallback);

    public abstract void refresh();

    public abstract void setGreyScaleEnabled(boolean isEnabled);

}
