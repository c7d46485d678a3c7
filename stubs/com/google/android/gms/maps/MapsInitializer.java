// Stand-in for Google Maps' MapsInitializer (the served play-services-maps lack MapView.getMap()):
// readies the maps classes before factories are used.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        // The stand-in's factories need no loaded maps service.
    }
}
