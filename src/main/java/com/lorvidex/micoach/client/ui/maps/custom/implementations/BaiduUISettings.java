/*
 * Forwards gesture and compass switches to a Baidu UiSettings object, which getBaseObject returns
 * for callers that need the library object.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.baidu.mapapi.map.UiSettings;

class BaiduUISettings extends CustomUISettings
{
    private final UiSettings uiSettings;

    BaiduUISettings(final UiSettings uiSettings)
    {
        this.uiSettings = uiSettings;
    }

    @Override
    public Object getBaseObject()
    {
        return uiSettings;
    }

    @Override
    public void setAllGesturesEnabled(final boolean isEnabled)
    {
        uiSettings.setAllGesturesEnabled(isEnabled);
    }

    @Override
    public void setCompassEnabled(final boolean b)
    {
        uiSettings.setCompassEnabled(b);
    }
}
