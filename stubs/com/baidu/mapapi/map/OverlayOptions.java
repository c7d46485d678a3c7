// Stand-in for the Baidu Map SDK's OverlayOptions (Baidu Map SDK, not on Maven Central): the
// description of an overlay that BaiduMap.addOverlay makes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    int zIndex;

    abstract Overlay createOverlay();
}
