package com.lorvidex.micoach.sensor.search.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * The footer has a progress bar and text indicating if a device was not found
 * or is being searched
 */
public class DeviceSearchFooterController
{

	/**
	 * No state uses 2, and any value other than these three changes nothing.
	 */
	public static final int SEARCH_IN_PROGRESS = 0;
	public static final int SEARCH_NOT_FOUND = 1;
	public static final int SEARCH_FOUND = 3;

	private View progressBar;
	private View searchLayout;
	private TextView progressText;

	public DeviceSearchFooterController(LayoutInflater inflater, ListView deviceListView)
	{
		View footerView = inflater.inflate(R.layout.device_search_footer, null);

		progressBar = footerView.findViewById(R.id.device_search_progress);
		searchLayout = footerView.findViewById(R.id.device_search_searching);
		progressText = (TextView) footerView.findViewById(R.id.device_search_progress_text);

		// Added as not selectable, so taps on the footer are ignored.
		deviceListView.addFooterView(footerView, null, false);
	}

	/**
	 * Sets the search state; see the constants with prefix SEARCH_
	 * 
	 * @param searchInProgress
	 */
	public void setSearchInProgress(int searchInProgress)
	{
		if (searchInProgress == SEARCH_IN_PROGRESS)
		{
			progressText.setText(R.string.searching);
			progressBar.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
		}
		else if (searchInProgress == SEARCH_NOT_FOUND)
		{
			progressText.setText(R.string.no_devices_found);
			progressBar.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
		}
		else if (searchInProgress == SEARCH_FOUND)
		{
			// INVISIBLE keeps the footer's space. The progress bar's last visibility is left as it
			// was.
			searchLayout.setVisibility(View.INVISIBLE);
		}
	}
}
