/*
 * Adapts a Baidu map to the CustomMapWrapper API. Each method unwraps its Custom arguments with
 * getBaseObject and casts them to Baidu types, so arguments must be Baidu-backed. Results are
 * wrapped through the Custom newInstance and getInstance factories with MapServiceType.Baidu.
 * Padding and my-location calls are accepted but do nothing.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import android.os.Handler;

import com.lorvidex.micoach.client.ui.maps.custom.CustomMapMode;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;

class BaiduMapWrapper extends CustomMapWrapper
{

	private BaiduMap map;
	/**
	 * Default camera animation length, passed to Baidu's animateMapStatus as its duration.
	 */
	private static final int ANIMATION_DURATION = 300;

	BaiduMapWrapper(final BaiduMap mapView)
	{
		this.map = mapView;
	}

	@Override
	public void animateCamera(final CustomCameraUpdate update)
	{
		// Uses the default duration with no completion callback.
		animateCamera(update, ANIMATION_DURATION, null);
	}

	@Override
	public void animateCamera(final CustomCameraUpdate cameraUpdate, final int duration,
			final CustomCancelableCallback cancelableCallback)
	{
		MapStatusUpdate update = (MapStatusUpdate) cameraUpdate.getBaseObject();
		map.animateMapStatus(update, duration);
		// The callback is not tied to the animation itself: onFinish is scheduled after the same
		// duration, so it runs even if the animation is cut short. new Handler() binds to the
		// calling thread's Looper, so the call must come from a thread that has one, such as the
		// main thread.
		if (cancelableCallback != null)
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					cancelableCallback.onFinish();
				}
			}, duration);
		}
	}

	@Override
	public void moveCamera(final CustomCameraUpdate cameraUpdate)
	{
		// Applies the update at once, without animation.
		map.setMapStatus((MapStatusUpdate) cameraUpdate.getBaseObject());
	}

	@Override
	public void setMapMode(final CustomMapMode mapMode)
	{
		// Uses the mode's Baidu code, not the Google one.
		map.setMapType(mapMode.getBaiduID());
	}

	@Override
	public CustomCameraPosition getCameraPosition()
	{
		return CustomCameraPosition.getInstance(MapServiceType.Baidu, map.getMapStatus());
	}

	@Override
	public CustomMarker addMarker(final CustomMarkerOptions markerData)
	{
		// The options' base object must be Baidu OverlayOptions; the overlay that Baidu returns is
		// wrapped as a CustomMarker.
		return CustomMarker.newInstance(MapServiceType.Baidu,
				map.addOverlay((OverlayOptions) markerData.getBaseObject()));
	}

	@Override
	public CustomPolyline addPolyline(final CustomPolylineOptions polylineOptions)
	{
		return CustomPolyline.newInstance(MapServiceType.Baidu,
				map.addOverlay((OverlayOptions) polylineOptions.getBaseObject()));
	}

	@Override
	public CustomUISettings getUiSettings()
	{
		return CustomUISettings.newInstance(MapServiceType.Baidu, map.getUiSettings());
	}

	@Override
	public void setOnMapLoadedCallback(final CustomOnMapLoadedCallback onMapLoadedCallback)
	{
		// A null callback clears Baidu's callback; otherwise an adapter forwards onMapLoaded to
		// it.
		if (onMapLoadedCallback == null)
		{
			map.setOnMapLoadedCallback(null);
		}
		else
		{
			map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback()
			{
				@Override
				public void onMapLoaded()
				{
					onMapLoadedCallback.onMapLoaded();
				}
			});
		}
	}

	@Override
	public void setBuildingsEnabled(final boolean b)
	{
		map.setBuildingsEnabled(b);
	}

	@Override
	public CustomProjection getProjection()
	{
		return CustomProjection.newInstance(MapServiceType.Baidu, map.getProjection());
	}

	@Override
	public void setPadding(final int left, final int top, final int right, final int bottom)
	{
		//not supported in baidu
	}

	@Override
	public void setMyLocationEnabled(final boolean b)
	{
		//not supported in baidu
	}

	@Override
	public void setOnMarkerClickListener(final CustomOnMapMarkerClickListener onMarkerClickListener)
	{
		// A null listener clears Baidu's listener. On each click the Baidu marker is wrapped in a
		// new CustomMarker, and the listener's boolean is returned to Baidu.
		map.setOnMarkerClickListener(onMarkerClickListener == null ? null : new BaiduMap.OnMarkerClickListener()
		{
			@Override
			public boolean onMarkerClick(final Marker marker)
			{
				CustomMarker customMarker = CustomMarker.newInstance(MapServiceType.Baidu, marker);

				return onMarkerClickListener.onMarkerClick(customMarker);
			}
		});
	}
}
