/*
 * Wraps a Baidu map status update so that BaiduMapWrapper can unwrap it and apply it.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.baidu.mapapi.map.MapStatusUpdate;

class BaiduCameraUpdate extends CustomCameraUpdate
{

	private MapStatusUpdate mapStatus;

	BaiduCameraUpdate(MapStatusUpdate mapStatus)
	{
		this.mapStatus = mapStatus;
	}

	@Override
	public Object getBaseObject()
	{
		return mapStatus;
	}
}
