/*
 * Wraps a Baidu bitmap descriptor so shared code can hold it as a CustomBitmapDescriptor and
 * unwrap it again through getBaseObject.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.baidu.mapapi.map.BitmapDescriptor;

class BaidBitmapDescriptor extends CustomBitmapDescriptor
{
	private BitmapDescriptor bitmapDescriptor;

	BaidBitmapDescriptor(final BitmapDescriptor base)
	{
		bitmapDescriptor = base;
	}

	@Override
	public Object getBaseObject()
	{
		return bitmapDescriptor;
	}
}
