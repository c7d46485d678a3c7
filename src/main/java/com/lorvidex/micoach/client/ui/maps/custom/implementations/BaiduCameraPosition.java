/*
 * Exposes a Baidu map status as a CustomCameraPosition. Tilt reads the status's overlook and
 * bearing its rotate, and each getTarget call wraps the target in a new CustomLatLng.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.baidu.mapapi.map.MapStatus;

class BaiduCameraPosition extends CustomCameraPosition
{

	private final MapStatus mapStatus;

	BaiduCameraPosition(final MapStatus base)
	{
		this.mapStatus = base;
	}

	@Override
	public float getZoom()
	{
		return mapStatus.zoom;
	}

	@Override
	public float getTilt()
	{
		return mapStatus.overlook;
	}

	@Override
	public float getBearing()
	{
		return mapStatus.rotate;
	}

	@Override
	public CustomLatLng getTarget()
	{
		return CustomLatLng.newInstance(mapStatus.target);
	}

	@Override
	public Object getBaseObject()
	{
		return mapStatus;
	}
}
