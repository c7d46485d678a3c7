// Stand-in for the Baidu Map SDK's MapView (Baidu Map SDK, not on Maven Central): the layout view
// that holds one BaiduMap; it does not draw tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private boolean loaded;
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        this.scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        this.zoomControlsShown = show;
    }

    // No tiles are loaded or cached by the stand-in, so there is nothing to start, stop or free.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            map.onLoaded();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.onTap(event.getX(), event.getY());
        }
        return true;
    }
}
