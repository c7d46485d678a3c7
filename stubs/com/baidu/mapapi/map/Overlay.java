// Stand-in for the Baidu Map SDK's Overlay (Baidu Map SDK, not on Maven Central): something drawn
// on a map (marker, polyline); removing it takes it off the map.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
