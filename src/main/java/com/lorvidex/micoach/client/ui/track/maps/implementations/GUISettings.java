/*
 * Google variant of CustomUISettings. It holds the Google UiSettings, forwards the gesture switch
 * to it and returns that same object as its base object.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.google.android.gms.maps.UiSettings;

/**
 * Google implementation of UI Settings.
 */
class GUISettings extends CustomUISettings {

    private final UiSettings uiSettings;

    GUISettings(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    @Override
    public Object getBaseObject() {
        return uiSettings;
    }

    @Override
    public void setAllGesturesEnabled(boolean b) {
        uiSettings.setAllGesturesEnabled(b);
    }

}
