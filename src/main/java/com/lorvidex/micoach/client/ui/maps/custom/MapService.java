package com.lorvidex.micoach.client.ui.maps.custom;

import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCameraPosition;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;

/**
 * Base CustomMap Service interface
 *
 */
public interface MapService
{
	/**
	 * Should initialize map engine
	 */
	void initialize();
	
	/**
	 * Should return map service type
	 * @return Map service type
	 */
	MapServiceType getMapServiceType();
	
	/**
	 * Should return last known camera position of the currently visible map
	 * @return CustomCameraPosition
	 */
	CustomCameraPosition getLastKnownCameraPosition();
	
	/**
	 * Should set last known camera position of the currently visible map
	 * @param cameraPosition
	 */
	void setLastKnownCameraPosition(CustomCameraPosition cameraPosition);

	/**
	 * Should return true if map can be properly initialized
	 * @return boolean
	 */
	boolean canShowMap();

	/**
	 * Returns the selected service id, compared with MapServiceType ids; the shown implementation
	 * falls back to Google when nothing is stored.
	 */
	int getSelectedMapService();
}
