/*
 * Creates bitmap descriptors for the chosen map library. Each method calls that library's own
 * BitmapDescriptorFactory, then wraps the result through CustomBitmapDescriptor.newInstance.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import android.graphics.Bitmap;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Common abstraction for different CustomBitmapDescriptor generating API.
 *
 */
public abstract class CustomBitmapDescriptorFactory
{
	/**
	 * resourceId is an Android resource id, passed to the library's fromResource.
	 */
	public static CustomBitmapDescriptor fromResource(final MapServiceType mapServiceType, final int resourceId)
	{
		final CustomBitmapDescriptor result;
		
		switch(mapServiceType)
		{
			case Google:
			{
				// The same mapServiceType picks both the library factory and the wrapper, so the
				// cast inside newInstance gets a matching object.
				result = CustomBitmapDescriptor.newInstance(mapServiceType, BitmapDescriptorFactory.fromResource(resourceId));
				
				break;
			}
			case Baidu:
			{
				result = CustomBitmapDescriptor.newInstance(mapServiceType, com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(resourceId));
				
				break;
			}
			// Service types other than Google and Baidu throw NotImplementedException before any
			// library call.
			default:
			{
				throw new NotImplementedException("Map service missing implementation");
			}
		}
		
		return result;
	}
	
	/**
	 * bitmapId is a Bitmap object, not an id; it is passed to the library's fromBitmap.
	 */
	public static CustomBitmapDescriptor fromBitmap(final MapServiceType mapServiceType, final Bitmap bitmapId)
	{
		final CustomBitmapDescriptor result;
		
		switch(mapServiceType)
		{
			case Google:
			{
				result = CustomBitmapDescriptor.newInstance(mapServiceType, BitmapDescriptorFactory.fromBitmap(bitmapId));
				
				break;
			}
			case Baidu:
			{				
				result = CustomBitmapDescriptor.newInstance(mapServiceType, com.baidu.mapapi.map.BitmapDescriptorFactory.fromBitmap(bitmapId));
				
				break;
			}
			default:
			{
				// As in fromResource, any service type other than Google or Baidu throws
				// NotImplementedException.
				throw new NotImplementedException("Map service missing implementation");
			}
		}
		
		return result;
	}
}
