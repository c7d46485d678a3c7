/*
 * Builds Baidu polyline options while keeping the CustomLatLng points alongside them. Every point
 * change converts the whole list again through BaiduHelper and replaces the Baidu points, so the
 * two stay in step only through add and setPoints.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.baidu.mapapi.map.PolylineOptions;

import java.util.LinkedList;
import java.util.List;

class BaiduPolylineOptions extends CustomPolylineOptions
{
    private final PolylineOptions polylineOptions;
    private List<CustomLatLng> points;

    BaiduPolylineOptions()
    {
        super();

        polylineOptions = new PolylineOptions();
        points = new LinkedList<CustomLatLng>();
    }

    @Override
	public Object getBaseObject()
    {
        return polylineOptions;
    }

    @Override
    public CustomPolylineOptions width(final float width)
    {
        // Baidu takes an int width, so the fraction is dropped; 4.9 becomes 4.
        polylineOptions.width((int) width);

        return this;
    }

    @Override
    public CustomPolylineOptions color(final int color)
    {
        polylineOptions.color(color);

        return this;
    }

    @Override
    public CustomPolylineOptions setZIndex(final int index)
    {
        polylineOptions.zIndex(index);

        return this;
    }

    @Override
    public void add(final CustomLatLng latLng)
    {
        // Reconverts the full list on every add, so adding n points one by one converts about n²/2
        // points in all.
        points.add(latLng);
        polylineOptions.points(BaiduHelper.convertFromCustomPoints(points));
    }

    @Override
    public List<CustomLatLng> getPoints()
    {
        // Returns the live list; changes made through it reach the Baidu options only on the next
        // add or setPoints.
        return points;
    }

    @Override
    public void setPoints(final List<CustomLatLng> points)
    {
        // Keeps the caller's list itself, which the helper may append to.
        this.points = points;
        polylineOptions.points(BaiduHelper.convertFromCustomPoints(this.points));
    }
}
