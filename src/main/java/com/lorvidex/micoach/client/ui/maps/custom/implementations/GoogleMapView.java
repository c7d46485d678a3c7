/*
 * Hosts a Google Maps MapView inside a given parent layout and forwards each host lifecycle event
 * to it, which the MapView needs in order to render and release its resources. getMapAsync hands
 * out a CustomMapWrapper around the GoogleMap, created on the first ready callback and reused by
 * every later call. Grey-scale mode desaturates the whole view through a hardware layer paint.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.lang.ref.WeakReference;

class GoogleMapView extends CustomMapView {
    private MapView mapView;
    private CustomMapWrapper mapWrapper;

    @SuppressLint("InflateParams")
    GoogleMapView(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout is added to viewGroup and viewGroup itself is
        // returned, so findViewById searches the parent for the map view.
        View rootView = inflater.inflate(R.layout.google_map, viewGroup, true);
        mapView = (MapView) rootView.findViewById(R.id.google_map_view);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        mapView.onCreate(savedInstance);
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void setMapsViewVisibility(int visibility) {
        mapView.setVisibility(visibility);
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public void getMapAsync(final CustomMapStatusCallback callbackWeakReference) {
        // Once a wrapper exists the callback runs at once on the calling thread, with no second
        // asynchronous request.
        if (mapWrapper != null) {
            callbackWeakReference.onMapReady(mapWrapper);
        } else {
            // The caller is held weakly so a pending map load does not keep it alive; if it was
            // collected before the map is ready, no wrapper is stored and a later call requests
            // the map again.
            final WeakReference<CustomMapStatusCallback> callback = new WeakReference<CustomMapStatusCallback>(
                    callbackWeakReference);
            mapView.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    CustomMapStatusCallback callbackStatus = callback.get();
                    if (callbackStatus != null) {
                        GoogleMapView.this.mapWrapper = CustomMapWrapper.newInstance(MapServiceType.Google, googleMap);
                        callbackStatus.onMapReady(GoogleMapView.this.mapWrapper);
                    }
                    callback.clear();
                }
            });

        }

    }

    @Override
    public void refresh() {
        // nothing to do here
    }

    @Override
    public void setGreyScaleEnabled(boolean enable) {
        // Below Jelly Bean the call does nothing, so grey-scale is not available there.
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
            if (enable) {

                Paint grayPaint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 turns every colour into its grey level; the filter takes effect
                // when the hardware layer is composited with this paint.
                cm.setSaturation(0);
                grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
                mapView.setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
            } else {
                // Dropping the layer with a null paint removes the filter and restores normal
                // colours.
                mapView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

        }
    }

}
