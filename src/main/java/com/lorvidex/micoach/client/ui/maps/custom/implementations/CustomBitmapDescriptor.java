/*
 * Base type for bitmap descriptors of either map library. The package-private newInstance picks
 * the wrapper class from the service type, and getBaseObject returns the library descriptor that
 * marker code unwraps.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.MapsBaseable;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.model.BitmapDescriptor;

public abstract class CustomBitmapDescriptor implements MapsBaseable
{	
	static CustomBitmapDescriptor newInstance(final MapServiceType mapServiceType, final Object base)
	{
		final CustomBitmapDescriptor result;
		
		// The base must be the matching library's descriptor, or the cast throws
		// ClassCastException. Any other service type throws NotImplementedException.
		switch(mapServiceType)
		{
			case Google:
			{
				result = new GoogleBitmapDescriptor((BitmapDescriptor)base);
				
				break;
			}
			case Baidu:
			{
				result = new BaidBitmapDescriptor((com.baidu.mapapi.map.BitmapDescriptor)base);

				break;
			}
			default:
			{
				throw new NotImplementedException("Map service missing implementation");
			}
		}
		
		return result;
	}

	@Override
	public abstract Object getBaseObject();
}
