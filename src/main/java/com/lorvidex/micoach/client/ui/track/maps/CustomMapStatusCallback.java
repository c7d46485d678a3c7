/*
 * Receives the map wrapper once ready; the Baidu view calls it synchronously.
 */
package com.lorvidex.micoach.client.ui.track.maps;

import com.lorvidex.micoach.client.ui.track.maps.implementations.CustomMapWrapper;

public interface CustomMapStatusCallback {

    void onMapReady(CustomMapWrapper mapWrapper);
}
