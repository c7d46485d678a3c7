// Stand-in for the Baidu Map SDK's MapStatusUpdate (Baidu Map SDK, not on Maven Central): a change
// of the map status, applied by BaiduMap.setMapStatus/animateMapStatus.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    MapStatusUpdate() {
    }

    /**
     * The status after this update, given the current status and the map's size in pixels.
     */
    abstract MapStatus apply(MapStatus current, int width, int height, float density);
}
