package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This helper class gives static methods useful for working with interface layer on baidu SDK.
 */
public class BaiduHelper {

	/**
	 * Converts a collection of CustomLatLng to LatLng objects. If the collection is not empty
	 * but has fewer than two points, the last point is added again to both collections.
	 * @param points
	 * 			The collection of CustomLatLng
	 * @return the collection of LatLng
	 */
	public static List<LatLng> convertFromCustomPoints(List<CustomLatLng> points) {
		List<LatLng> resLatLng = new ArrayList<LatLng>(points.size());
		LatLng lastLatLng = null;
		CustomLatLng lastCustomLatLng = null;
		for (CustomLatLng ll : points) {
			// Each element must wrap a Baidu LatLng, or the cast throws ClassCastException.
			lastLatLng =(LatLng) ll.getBaseObject();
			lastCustomLatLng = ll;
			resLatLng.add(lastLatLng);
		}
		// Example: [A] returns [A, A] and points becomes [A, A]. An empty list returns empty, and
		// points must be mutable.
		if (lastLatLng != null && points.size() < 2) {
			resLatLng.add(lastLatLng);
			points.add(lastCustomLatLng);
		}
		return resLatLng;
	}
	
	/**
	 * Converts a collection of LatLng to CustomLatLng objects. 
	 * @param points
	 * 			The collection of LatLng
	 * @return
	 * 			The collection of CustomLatLng
	 */
    public static List<CustomLatLng> convertToCustomPoints(List<LatLng> points) {
    	// Returns a new list; the input is only read.
    	List<CustomLatLng> resCustomLatLng = new LinkedList<CustomLatLng>();
        for (LatLng ll : points) {
            resCustomLatLng.add(CustomLatLng.newInstance(ll));
        }
        return resCustomLatLng;
    }
}
