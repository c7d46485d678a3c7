/*
 * Reports the selected map provider, checks Play services availability, and initializes that
 * provider's SDK.
 */
package com.lorvidex.micoach.client.ui.track.maps;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;

public interface MapService {

    MapServiceType getMapServiceType();

    boolean isGooglePlayServiceUnavailable();

    void initialize();
}
