package com.lorvidex.micoach.client.ui.maps.custom;

import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMapWrapper;

/**
 * CustomMap Status callback interface
 *
 */
public interface CustomMapStatusCallback
{
	/**
	 * Callback to notify that the CustomMap is ready
	 *
	 * @param mapWrapper current CustomMap wrapper
	 */
	void onMapReady(CustomMapWrapper mapWrapper);
}
