/*
 * Hosts a Baidu MapView inside the given layout and forwards the screen lifecycle to it. onResume,
 * onPause and onDestroy reach the MapView; onCreate only clears the destroyed flag, and saving
 * state and low memory do nothing. getMapAsync hands callers one shared wrapper, built lazily on
 * the view's message queue and never handed out after onDestroy.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.baidu.mapapi.map.MapView;

class BaiduMapView extends CustomMapView
{
	/**
	 * Set by onDestroy and cleared by onCreate; read by the runnable that getMapAsync posts.
	 */
	private boolean mapDestroyed;
	private CustomMapWrapper mapWrapper;
	private MapView mapView;

	BaiduMapView(final Context context, final ViewGroup rootLayout)
	{
		LayoutInflater inflater = LayoutInflater.from(context);

		// With attachToRoot true, inflate returns rootLayout, so the map view is looked up across
		// the whole root.
		View view = inflater.inflate(R.layout.baidu_map, rootLayout, true);
		mapView = (MapView) view.findViewById(R.id.baidu_map_view);
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);
	}

	@Override
	public void onCreate(final Bundle bundle)
	{
		mapDestroyed = false;
	}

	@Override
	public void onResume()
	{
		mapView.onResume();
	}

	@Override
	public void onPause()
	{
		mapView.onPause();
	}

	@Override
	public void onDestroy()
	{
		mapView.onDestroy();
		mapDestroyed = true;
	}

	@Override
	public void onSaveInstanceState(final Bundle bundle)
	{
	}

	@Override
	public void setMapsViewVisibility(final int visibility)
	{
		mapView.setVisibility(visibility);
	}

	@Override
	public void onLowMemory()
	{
	}

	@Override
	public void getMapAsync(final CustomMapStatusCallback mapHelper)
	{
		// Posting defers the callback until the view's queue runs it, which may be after
		// onDestroy.
		mapView.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A destroyed view never hands out its map, and the callback is then silently
				// skipped.
				if (!mapDestroyed)
				{
					// Built on first use and reused, so every callback of this view receives the
					// same wrapper instance.
					if (mapWrapper == null)
					{
						mapWrapper = CustomMapWrapper.newInstance(MapServiceType.Baidu, mapView.getMap());
					}
					mapHelper.onMapReady(mapWrapper);
				}
			}
		});
	}

	@Override
	public void refresh()
	{
		// Refreshes by calling the MapView's onResume again.
		mapView.onResume();
	}

	@Override
	public void setGreyScaleEnabled(final boolean isEnabled)
	{
		// not supported for baidu
	}
}
