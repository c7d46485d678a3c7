/*
 * Holds a Baidu map status update so the Baidu map wrapper can unwrap it to move or animate the
 * camera.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.baidu.mapapi.map.MapStatusUpdate;

class BaiduCameraUpdate extends CustomCameraUpdate {

	private MapStatusUpdate mapStatus;
	
	BaiduCameraUpdate(MapStatusUpdate mapStatus) {
		this.mapStatus = mapStatus;
	}
	
	@Override
	public Object getBaseObject() {
		return mapStatus;
	}

}
