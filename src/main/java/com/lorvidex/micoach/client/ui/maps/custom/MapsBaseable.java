package com.lorvidex.micoach.client.ui.maps.custom;

/**
 * Gives access to the underlying map library object that a wrapper holds.
 *
 */
public interface MapsBaseable 
{
	/**
	 * Should return the wrapped library object
	 * @return Object
	 */
	Object getBaseObject();
}
