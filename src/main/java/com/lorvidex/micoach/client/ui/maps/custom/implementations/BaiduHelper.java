/*
 * Converts point lists between CustomLatLng wrappers and Baidu LatLng objects, keeping their
 * order.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class BaiduHelper
{
    /**
     * Every point must be Baidu-backed, because each base object is cast to a Baidu LatLng.
     * Example: [A] returns [A, A] and also appends A to the given list, so that list must be
     * modifiable; an empty list returns an empty list and leaves the input as it is.
     */
    static List<LatLng> convertFromCustomPoints(final List<CustomLatLng> points)
    {
        List<LatLng> baiduPoints = new ArrayList<>(points.size());

        LatLng latLng = null;
        CustomLatLng customLatLng = null;
        for (CustomLatLng customLatLngTemp : points)
        {
            latLng = (LatLng) customLatLngTemp.getBaseObject();
            customLatLng = customLatLngTemp;
            baiduPoints.add(latLng);
        }

        // a single point is doubled so the line has at least two points
        if (latLng != null && points.size() < 2)
        {
        	baiduPoints.add(latLng);
            points.add(customLatLng);
        }

        return baiduPoints;
    }

    static List<CustomLatLng> convertToCustomPoints(final List<LatLng> points)
    {
        List<CustomLatLng> customPoints = new LinkedList<CustomLatLng>();

        CustomLatLng cLatLng = null;
        for (LatLng latLngTemp : points)
        {
            // Each Baidu point gets a new wrapper from CustomLatLng.newInstance, collected in a
            // LinkedList.
            cLatLng = CustomLatLng.newInstance(latLngTemp);
            customPoints.add(cLatLng);
        }

        return customPoints;
    }

}
