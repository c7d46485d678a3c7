package com.lorvidex.micoach.sensor.search.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.search.model.DeviceSearchModel;
import com.google.inject.Inject;

import roboguice.inject.ContextSingleton;

/**
 * Class that creates a listview header with:
 * <p>
 * - The applicable banner for the device, based on the device type
 * </p>
 * <p>
 * - Strings to inform which device it is searching along with a little
 * description
 * </p>
 */
@ContextSingleton
public class DeviceSearchHeaderController
{

	private Context context;

	@Inject
	public DeviceSearchHeaderController(Context context)
	{
		this.context = context;
	}

	/**
	 * Initializes the header for device searching according to which type is
	 * being searched in the argument
	 * 
	 * @param deviceListView
	 * @param searchModel
	 */
	public void initializeDeviceHeader(ListView deviceListView, DeviceSearchModel searchModel)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout_ attributes on the layout's root are not
		// applied.
		View headerView = inflater.inflate(R.layout.device_search_header, null);

		ImageView banner = (ImageView) headerView.findViewById(R.id.device_search_banner);
		TextView deviceTitle = (TextView) headerView.findViewById(R.id.device_search_device_title);
		TextView deviceDetail = (TextView) headerView.findViewById(R.id.device_search_device_detail);

		// Not selectable. Each call adds another header, so call this once per list.
		deviceListView.addHeaderView(headerView, null, false);

		// Content is read from the model only here, so later model changes do not reach the
		// header.
		banner.setImageDrawable(context.getResources().getDrawable(searchModel.getBannerResId()));
		deviceTitle.setText(searchModel.getDeviceTypeTitle());
		deviceDetail.setText(searchModel.getDeviceTypeDetail());
	}
}
