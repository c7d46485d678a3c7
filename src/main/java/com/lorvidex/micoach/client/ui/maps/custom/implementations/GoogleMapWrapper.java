/*
 * Implements CustomMapWrapper over a GoogleMap. Each call unwraps its Custom* argument with
 * getBaseObject, casts it to the Google type and delegates to the map. Google results such as
 * markers, polylines, camera position, projection and UI settings are wrapped back into Custom*
 * objects tagged MapServiceType.Google. Listeners are bridged by anonymous Google callbacks that
 * forward to the app's callback, and a null listener clears the Google one.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.CustomMapMode;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

class GoogleMapWrapper extends CustomMapWrapper {
    private final GoogleMap map;

    /**
     * Default camera animation length in milliseconds, the unit GoogleMap.animateCamera takes.
     */
    private static final int ANIMATION_DURATION = 300;

    GoogleMapWrapper(GoogleMap map) {
        this.map = map;
    }

    @Override
    public void animateCamera(CustomCameraUpdate update) {
        // No callback is passed, so the null checks below skip every notification.
        animateCamera(update, ANIMATION_DURATION, null);
    }

    @Override
    public void animateCamera(CustomCameraUpdate update, int duration, final CustomCancelableCallback callback) {
        map.animateCamera((CameraUpdate) update.getBaseObject(), duration, new CancelableCallback() {

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            // Cancellation is reported through onFinish as well, so callers get one completion
            // signal whether the animation ran out or was interrupted, for example by another
            // camera move.
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    @Override
    public void moveCamera(CustomCameraUpdate cameraUpdate) {
        map.moveCamera((CameraUpdate) cameraUpdate.getBaseObject());
    }

    @Override
    public void setMapMode(CustomMapMode mapMode) {
        // getGoogleID supplies the GoogleMap map type constant for the mode.
        map.setMapType(mapMode.getGoogleID());
    }

    @Override
    public CustomCameraPosition getCameraPosition() {
        return CustomCameraPosition.getInstance(MapServiceType.Google, map.getCameraPosition());
    }

    @Override
    public CustomMarker addMarker(CustomMarkerOptions markerData) {
        return CustomMarker.newInstance(MapServiceType.Google, map.addMarker((MarkerOptions) markerData
                .getBaseObject()));
    }

    @Override
    public CustomPolyline addPolyline(CustomPolylineOptions polylineOptions) {
        return CustomPolyline.newInstance(MapServiceType.Google, map.addPolyline((PolylineOptions) polylineOptions
                .getBaseObject()));
    }

    @Override
    public CustomUISettings getUiSettings() {
        return CustomUISettings.newInstance(MapServiceType.Google, map.getUiSettings());
    }

    @Override
    public void setOnMapLoadedCallback(final CustomOnMapLoadedCallback callback) {
        // A null callback is passed through to clear the Google listener instead of being wrapped
        // in a listener that would dereference null.
        if (callback == null) {
            map.setOnMapLoadedCallback(null);
        } else {
            map.setOnMapLoadedCallback(new OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    @Override
    public void setBuildingsEnabled(boolean status) {
        map.setBuildingsEnabled(status);
    }

    @Override
    public CustomProjection getProjection() {
        return CustomProjection.newInstance(MapServiceType.Google, map.getProjection());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        map.setPadding(left, top, right, bottom);
    }

    @Override
    public void setOnMarkerClickListener(final CustomOnMapMarkerClickListener onMarkerClickListener) {
        // A null listener clears the Google one. Otherwise each click builds a new CustomMarker
        // wrapper, so the listener does not receive the same object addMarker returned; its
        // boolean tells Google whether the click was consumed, and true suppresses the default
        // centring and info window.
        map.setOnMarkerClickListener(onMarkerClickListener == null ? null : new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return onMarkerClickListener.onMarkerClick(CustomMarker.newInstance(MapServiceType.Google, marker));
            }
        });
    }

    @Override
    public void setMyLocationEnabled(boolean setEnabled) {
        // Without location permission the Google call throws SecurityException; it is swallowed,
        // so the call has no effect and the layer keeps its previous state.
        try {
            map.setMyLocationEnabled(setEnabled);
        } catch (SecurityException e) {
            // location permission not granted; ignored
        }
    }
}
