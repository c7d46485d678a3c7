/*
 * Converts screen pixel positions to map coordinates through a Baidu projection and wraps each
 * result as a CustomLatLng.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import android.graphics.Point;

import com.baidu.mapapi.map.Projection;

class BaiduProjection extends CustomProjection
{
	private final Projection projection;
	
	BaiduProjection(final Projection projection)
	{
		this.projection = projection;
	}

	@Override
	public CustomLatLng fromScreenLocation(final Point position)
	{
		return CustomLatLng.newInstance(this.projection.fromScreenLocation(position));
	}

	@Override
	public Object getBaseObject()
	{
		return this.projection;
	}
}
