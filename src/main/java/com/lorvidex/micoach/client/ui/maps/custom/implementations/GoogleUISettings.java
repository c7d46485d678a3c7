/*
 * Adapts a Google map's UiSettings to CustomUISettings. Gesture and compass switches are forwarded
 * to the settings object of the map that supplied it, so they take effect on that map at once.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.google.android.gms.maps.UiSettings;

class GoogleUISettings extends CustomUISettings {
    private final UiSettings uiSettings;

    GoogleUISettings(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    @Override
    public Object getBaseObject() {
        return uiSettings;
    }

    @Override
    public void setAllGesturesEnabled(boolean status) {
        // Turns every map gesture on or off in one call.
        uiSettings.setAllGesturesEnabled(status);
    }

    @Override
    public void setCompassEnabled(boolean status) {
        uiSettings.setCompassEnabled(status);
    }
}
