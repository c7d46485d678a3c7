/*
 * Wraps a Google Maps Marker as a CustomMarker, unwrapping Custom* arguments to their Google
 * objects before delegating. On removal it turns the library's remote exception into the app's
 * CustomMapRuntimeException.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.CustomMapRuntimeException;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;

class GoogleMarker extends CustomMarker {
    private final Marker base;

    GoogleMarker(Marker base) {
        this.base = base;
    }

    @Override
    public void setPosition(CustomLatLng positionCustom) {
        LatLng position = (LatLng) positionCustom.getBaseObject();
        base.setPosition(position);
    }

    @Override
    public void remove() throws CustomMapRuntimeException {
        try {
            base.remove();
        } catch (RuntimeRemoteException rre) {
            // The new exception copies the remote exception's stack trace so logs point at the
            // failing Google call; the original is not attached as its cause.
            CustomMapRuntimeException cme = new CustomMapRuntimeException();
            cme.setStackTrace(rre.getStackTrace());
            throw cme;
        }
    }

    @Override
    public void setAlpha(float alpha) {
        // The setter is skipped when the alpha is unchanged, so no redundant update reaches the
        // map.
        if (getAlpha() != alpha) {
            base.setAlpha(alpha);
        }
    }

    @Override
    public float getAlpha() {
        return base.getAlpha();
    }

    @Override
    public boolean isVisible() {
        // Visible here means fully opaque: a marker at alpha 0.5 counts as not visible.
        return base.getAlpha() == 1.0F;
    }

    @Override
    public void setIcon(CustomBitmapDescriptor customBitmapDescriptor) {
        base.setIcon((BitmapDescriptor) customBitmapDescriptor.getBaseObject());
    }

    @Override
    public void setAnchor(float noseGapX, float noseGapY) {
        base.setAnchor(noseGapX, noseGapY);
    }

    @Override
    public void setAnchor(float[] result) {
        // The array needs at least two elements, x then y; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        setAnchor(result[0], result[1]);
    }

    @Override
    public void setZIndex(float zIndex) {
        base.setZIndex(zIndex);
    }
}
