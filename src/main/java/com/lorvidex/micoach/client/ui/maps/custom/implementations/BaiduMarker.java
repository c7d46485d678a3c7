/*
 * Wraps a Baidu marker and forwards position, icon, anchor, z-index, alpha and removal to it,
 * unwrapping Custom arguments to Baidu types.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.CustomMapRuntimeException;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

class BaiduMarker extends CustomMarker
{
    private final Marker base;

    BaiduMarker(final Marker base)
    {
        this.base = base;
    }

    @Override
    public void setPosition(final CustomLatLng latLng)
    {
        base.setPosition((LatLng) latLng.getBaseObject());
    }

    @Override
    public void remove() throws CustomMapRuntimeException
    {
        base.remove();
    }

    @Override
    public void setAlpha(final float alpha)
    {
    	// Skips the Baidu call when the alpha is unchanged.
    	if(getAlpha() != alpha)
    	{
    		base.setAlpha(alpha);
    	}
    }

    @Override
    public float getAlpha()
    {
        return base.getAlpha();
    }

    @Override
    public boolean isVisible()
    {
        // Visibility is read from alpha, and only an alpha of exactly 1.0 counts as visible; for
        // example 0.99 reports false.
        return base.getAlpha() == 1.0F;
    }

	@Override
	public void setIcon(CustomBitmapDescriptor customBitmapDescriptor)
	{
		base.setIcon((BitmapDescriptor) customBitmapDescriptor.getBaseObject());
	}

	@Override
	public void setAnchor(float x, float y)
	{
		base.setAnchor(x, y);
	}

	@Override
	public void setAnchor(float[] anchors)
	{
		// Needs at least two elements: index 0 is x and index 1 is y.
		setAnchor(anchors[0], anchors[1]);
	}

	@Override
	public void setZIndex(float zIndex)
	{
		// The cast to int drops the fraction, so 2.7 becomes 2.
		base.setZIndex((int)zIndex);
	}
}
