package com.lorvidex.micoach.ui.shoes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.workouthistory.OnLoadMoreListener;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the shoe list. Gear rows may be followed by a single trailing "load more" row, and both
 * kinds of row use the same inflated layout.
 */
public class ShoeListAdapter extends BaseAdapter
{
	/**
	 * View type constants
	 */
	public final static int VIEW_TYPE_NORMAL = 0;
	public final static int VIEW_TYPE_LOAD_MORE = 1;

	private List<Item> items = new ArrayList<Item>();

	private OnLoadMoreListener onLoadMoreListener;

	private int distanceUnit;

	private boolean isMetric;

	public ShoeListAdapter(LocalSettingsService localSettingsService, OnLoadMoreListener onLoadMoreListener)
	{
		isMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
		// The unit is fixed at construction. Distances come in as metres and are shown in km or
		// miles.
		distanceUnit = isMetric ? R.string.kKilometersAbbrevStr : R.string.kMilesAbbrevStr;
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public int getCount()
	{
		return items.size();
	}

	public Item getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable across calls to setItems.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Item currentItem = getItem(position);

		/**
		 * Custom ListView where the adapter sets the view type so the ListView can display different layout for each
		 * type.
		 */
		switch (currentItem.getViewType())
		{
			case VIEW_TYPE_NORMAL:
				convertView = setupNormal(currentItem, convertView, parent, position);
				break;
			case VIEW_TYPE_LOAD_MORE:
				convertView = setupLoadMoreItem(currentItem, convertView, parent, position);
				break;
		}

		return convertView;

	}

	private View setupNormal(Item currentItem, View convertView, ViewGroup parent, int position)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_shoe, parent, false);
		}

		// Both row kinds share one layout and recycled views can come from either kind, so each
		// setup method sets both containers' visibility.
		convertView.findViewById(R.id.shoe_list_item).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.shoe_list_item_loadmore).setVisibility(View.GONE);

		((AdidasTextView) convertView.findViewById(R.id.shoe_item_name)).setText(items.get(position).getGearDescription().getName());
		((AdidasTextView) convertView.findViewById(R.id.shoe_item_brand)).setText(items.get(position).getGearDescription().getBrandName());

		/**
		 * 
		 * Hide or show "distance container" and "brand text" depending on whether or not this is the special "none"
		 * item (shoe id 0)
		 * 
		 */
		boolean isItemNone = getItem(position).getGearDescription().getShoeId() == 0;

		convertView.findViewById(R.id.shoe_item_distance_container).setVisibility(isItemNone ? View.INVISIBLE : View.VISIBLE);
		convertView.findViewById(R.id.shoe_item_brand).setVisibility(isItemNone ? View.INVISIBLE : View.VISIBLE);

		((AdidasTextView) convertView.findViewById(R.id.shoe_item_distance)).setText((UtilsString.distanceToString((isMetric) ? roundToTwoPlaces(items.get(position)
				.getGearDescription().getDistance() / 1000f) : roundToTwoPlaces(UtilsMath.kmToMiles(items.get(position).getGearDescription().getDistance() / 1000f)), false)));

		((AdidasTextView) convertView.findViewById(R.id.shoe_item_distance_unit)).setText(distanceUnit);

		return convertView;
	}

	/**
	 * Configures a view for the "load more" view type.
	 * 
	 * @param item Current item
	 * @param convertView View that is being reused
	 * @param parent Parent ViewGroup
	 * @param position Item position
	 * @return The view
	 */
	private View setupLoadMoreItem(Item item, View convertView, ViewGroup parent, int position)
	{

		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_shoe, parent, false);
		}

		boolean showErrorMessage = item.getErrorMessage() != null;

		convertView.findViewById(R.id.shoe_list_item).setVisibility(View.GONE);
		convertView.findViewById(R.id.shoe_list_item_loadmore).setVisibility(View.VISIBLE);

		((AdidasTextView) convertView.findViewById(R.id.shoe_list_item_loadmore_text)).setText((!showErrorMessage) ? parent
				.getContext().getString(R.string.shoes_item_load_more) : item.getErrorMessage());

		// Binding this row is what triggers loading. It fires every time the row is drawn without
		// an error, so redraws can request more than once.
		if (!showErrorMessage && this.onLoadMoreListener != null)
		{
			onLoadMoreListener.onLoadMore();
		}

		if (showErrorMessage)
		{
			// The error is shown once and then cleared, so the next bind of this row requests
			// loading again.
			item.setErrorMessage(null);
		}

		return convertView;
	}

	/**
	 * Searches from the end for the first "load more" row and attaches the error to it. Returns
	 * false, with no refresh, when there is none, including on an empty list.
	 */
	public boolean replaceLoadingMoreWithError(String error)
	{
		int i = items.size() - 1;
		while (i >= 0)
		{
			Item item = getItem(i);
			if (item != null && item.getViewType() == VIEW_TYPE_LOAD_MORE)
			{
				item.setErrorMessage(error);
				break;
			}
			i--;
		}

		if (i > -1)
		{
			notifyDataSetChanged();
		}

		return (i > -1) ? true : false;
	}

	private float roundToTwoPlaces(float number)
	{
		// Example: 12.345 gives 1234.5, which rounds to 1235 and then becomes 12.35.
		return Math.round(number * 100f) / 100f;
	}

	/**
	 * Applies to every row at once. It defaults to false, so no row is enabled until
	 * setEnabled(true) is called.
	 */
	private boolean isEnabled;

	@Override
	public boolean isEnabled(int position)
	{
		return isEnabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.isEnabled = enabled;
	}

	public void setItems(List<GearDescription> collection, boolean canLoadMore)
	{
		// A null collection empties the list and never adds a "load more" row.
		if (collection == null)
		{
			this.items.clear();
			notifyDataSetChanged();
		}
		else
		{

			items = convertGears(collection);
			addLoadingMore(canLoadMore);
			notifyDataSetChanged();
		}
	}

	/**
	 * Check if a "load more" item should be added and adds it if required.
	 * 
	 * @param canLoadMore Defines if there might be more items to load.
	 */
	private void addLoadingMore(boolean canLoadMore)
	{
		// Without a listener nothing could load further items, so no "load more" row is added.
		if (canLoadMore && this.onLoadMoreListener != null)
		{
			items.add(new Item(VIEW_TYPE_LOAD_MORE, null));
		}
	}

	/**
	 * 
	 * Converts a list of domain gears to ShoeListAdapter.Item objects.
	 * 
	 * @param collection List of GearDescription objects
	 * @return a list of Item objects
	 */
	private List<Item> convertGears(List<GearDescription> collection)
	{

		List<Item> items = new ArrayList<Item>();

		for (GearDescription gearDescription : collection)
		{
			items.add(new Item(VIEW_TYPE_NORMAL, gearDescription));
		}

		return items;
	}

	/**
	 * Item wrapper. Carries the item data whether or not it's a regular list item or a "load more" item.
	 * 
	 * 
	 */
	public static class Item
	{

		private GearDescription gearDescription;
		private String errorMessage;
		private int viewType;

		public Item(int viewType, GearDescription gearDescription)
		{
			this.viewType = viewType;
			this.gearDescription = gearDescription;
		}

		public GearDescription getGearDescription()
		{
			return this.gearDescription;
		}

		public void setGearDescription(GearDescription gearDescription)
		{
			this.gearDescription = gearDescription;
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		public void setErrorMessage(String errorMessage)
		{
			this.errorMessage = errorMessage;
		}

		public int getViewType()
		{
			return viewType;
		}

		public void setViewType(int viewType)
		{
			this.viewType = viewType;
		}

	}

}
