/*
 * Gives access to the wrapped provider SDK object, typed only as Object.
 */
package com.lorvidex.micoach.client.ui.track.maps;

public interface MapsBaseable {

    Object getBaseObject();

}
