// Stand-in for Google Maps' OnMapReadyCallback (the served play-services-maps lack
// MapView.getMap()): told when the map of a MapView can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
