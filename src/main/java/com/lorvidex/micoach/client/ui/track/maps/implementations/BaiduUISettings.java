/*
 * Wraps Baidu UI settings, exposing the SDK object and one switch that enables or disables all map
 * gestures together.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.baidu.mapapi.map.UiSettings;

class BaiduUISettings extends CustomUISettings {

    private final UiSettings uiSettings;

    BaiduUISettings(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    @Override
    public Object getBaseObject() {
        return this.uiSettings;
    }

    @Override
    public void setAllGesturesEnabled(boolean scrollEnabled) {
        this.uiSettings.setAllGesturesEnabled(scrollEnabled);
    }

}
