/*
 * Google implementation of CustomMarker that moves or removes the wrapped Google Marker.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.track.maps.CustomMapRuntimeException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;

class GoogleMarker extends CustomMarker {
    private final Marker base;

    GoogleMarker(Marker base) {
        this.base = base;
    }

    @Override
    public void setPosition(CustomLatLng newPosition) {
        // newPosition must be a Google CustomLatLng, or the cast to LatLng throws
        // ClassCastException.
        base.setPosition((LatLng) newPosition.getBaseObject());
    }

    @Override
    public void remove() throws CustomMapRuntimeException {
        try {
            base.remove();
        } catch (RuntimeRemoteException rre) {
            // Replaces the SDK's RuntimeRemoteException with the package's own exception. Only the
            // stack trace is copied, not the message or the cause, so callers need to handle just
            // CustomMapRuntimeException.
            CustomMapRuntimeException cme = new CustomMapRuntimeException();
            cme.setStackTrace(rre.getStackTrace());
            throw cme;
        }
    }
}
