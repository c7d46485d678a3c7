/*
 * Adapts a Baidu map polyline to the CustomPolyline interface by passing each call straight to the
 * wrapped line. Points are converted by BaiduHelper between CustomLatLng and Baidu coordinates on
 * every get and set.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.baidu.mapapi.map.Polyline;

import java.util.List;

/**
 * Wraps a Baidu Polyline already on the map.
 */
class BaiduPolyline extends CustomPolyline
{
    private final Polyline polyline;

    BaiduPolyline(final Polyline polyline)
    {
        this.polyline = polyline;
    }

    @Override
    public void remove()
    {
        polyline.remove();
    }

    @Override
    public float getWidth()
    {
        return polyline.getWidth();
    }

    @Override
    public void setColor(final int color)
    {
        polyline.setColor(color);
    }

    /**
     * The cast truncates toward zero, so a width of 2.9 becomes 2.
     */
    @Override
    public void setWidth(final float width)
    {
        // Baidu widths are whole pixels.
        polyline.setWidth((int) width);
    }

    @Override
    public int getColor()
    {
        return polyline.getColor();
    }

    @Override
    public void setPoints(final List<CustomLatLng> pointsList)
    {
        polyline.setPoints(BaiduHelper.convertFromCustomPoints(pointsList));
    }

    @Override
    public void setZIndex(final int i)
    {
        polyline.setZIndex(i);
    }

    @Override
    public List<CustomLatLng> getPoints()
    {
        // Converted on each call from the line's current Baidu points.
        return BaiduHelper.convertToCustomPoints(polyline.getPoints());
    }
}
