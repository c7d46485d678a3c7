// Stand-in for Google Maps' RuntimeRemoteException (the served play-services-maps lack
// MapView.getMap()): a failed call into the maps service.
package com.google.android.gms.maps.model;

public final class RuntimeRemoteException extends RuntimeException {

    public RuntimeRemoteException(Exception cause) {
        super(cause);
    }
}
