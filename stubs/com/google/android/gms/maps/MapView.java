// Stand-in for Google Maps' MapView (the served play-services-maps lack MapView.getMap()):
// the layout view that holds one GoogleMap; it does not draw tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {

    private static final String STATE_PREFIX = "com.google.android.gms.maps.MapView.camera.";

    private final GoogleMap map = new GoogleMap(this);
    private boolean loaded;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * The callback gets the map on the main thread, after this call returns.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * Restores the camera saved by onSaveInstanceState, if any.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_PREFIX + "lat")) {
            CameraPosition camera = new CameraPosition(
                    new LatLng(savedInstanceState.getDouble(STATE_PREFIX + "lat"),
                            savedInstanceState.getDouble(STATE_PREFIX + "lng")),
                    savedInstanceState.getFloat(STATE_PREFIX + "zoom"),
                    savedInstanceState.getFloat(STATE_PREFIX + "tilt"),
                    savedInstanceState.getFloat(STATE_PREFIX + "bearing"));
            map.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(STATE_PREFIX + "lat", camera.target.latitude);
        outState.putDouble(STATE_PREFIX + "lng", camera.target.longitude);
        outState.putFloat(STATE_PREFIX + "zoom", camera.zoom);
        outState.putFloat(STATE_PREFIX + "tilt", camera.tilt);
        outState.putFloat(STATE_PREFIX + "bearing", camera.bearing);
    }

    // No tiles are loaded or cached by the stand-in, so there is nothing to start, stop or free.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            map.onLoaded();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Google Maps turns touches into pan, zoom, tilt and rotate gestures; this stub consumes
        // every event and treats each ACTION_UP as a tap, even one that ends a drag, whatever
        // UiSettings says.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.onTap(event.getX(), event.getY());
        }
        return true;
    }
}
