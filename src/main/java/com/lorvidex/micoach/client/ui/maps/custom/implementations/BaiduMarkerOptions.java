/*
 * Builds Baidu marker options. Each setter writes into one MarkerOptions and returns this for
 * chaining; position and icon need Baidu-backed arguments. BaiduMapWrapper.addMarker unwraps the
 * result through getBaseObject.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

class BaiduMarkerOptions extends CustomMarkerOptions
{
    private MarkerOptions markerOptions;

    BaiduMarkerOptions()
    {
        markerOptions = new MarkerOptions();
    }

    @Override
	public Object getBaseObject()
    {
        return markerOptions;
    }

    @Override
    public CustomMarkerOptions position(final CustomLatLng latLng)
    {
        markerOptions.position((LatLng) latLng.getBaseObject());

        return this;
    }

    @Override
    public CustomMarkerOptions icon(final CustomBitmapDescriptor bitmapDescriptor)
    {
        markerOptions.icon((BitmapDescriptor) bitmapDescriptor.getBaseObject());

        return this;
    }

	@Override
	public CustomMarkerOptions anchor(final float u, float v)
	{
		markerOptions.anchor(u, v);

		return this;
	}

	@Override
	public CustomMarkerOptions zIndex(final int zIndex)
	{
		markerOptions.zIndex(zIndex);

		return this;
	}
}
