/*
 * Holds a coordinate as a Baidu LatLng and reads latitude and longitude from it.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

class BaiduLatLng extends CustomLatLng
{
	private final LatLng latLng;

	BaiduLatLng(final double lat, final double lon)
	{
		// Converts the given GPS coordinates into Baidu's coordinate system, so getLat and getLng
		// return the converted values, not the inputs.
		latLng = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lon)).convert();
	}

	/**
	 * Wraps an existing Baidu LatLng as it is, with no conversion.
	 */
	BaiduLatLng(final LatLng latLng)
	{
		this.latLng = latLng;
	}

	@Override
	public Object getBaseObject()
	{
		return latLng;
	}
	
	@Override
	public double getLat()
	{
		return this.latLng.latitude;
	}
	
	@Override
	public double getLng()
	{
		return this.latLng.longitude;
	}
}
