/*
 * Holds the views of a zone indication row: the Creator inflates settings_zone_indicaton_layout,
 * the constructor looks up a header text view and four zone indicator views once, and
 * SettingsZoneIndicatonItem fills them in on each bind.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.views.SettingsZoneIndicationItem;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * The view holder for {@link com.lorvidex.micoach.client.ui.settings.recycler.SettingsZoneIndicatonItem}.
 */

public class SettingsZoneIndicationItemHolder extends BaseRecyclerViewHolder
{
	private TextView tvHeader;
	/**
	 * Four slots, filled in order from zone_item_1 to zone_item_4; binders index this array by
	 * zone data position, so at most four zones can be shown.
	 */
	private SettingsZoneIndicationItem[] zoneIndicationViews = new SettingsZoneIndicationItem[4];

	public SettingsZoneIndicationItemHolder(View itemView)
	{
		super(itemView);
		this.zoneIndicationViews[0] = (SettingsZoneIndicationItem)itemView.findViewById(R.id.zone_item_1);
		this.zoneIndicationViews[1] = (SettingsZoneIndicationItem)itemView.findViewById(R.id.zone_item_2);
		this.zoneIndicationViews[2] = (SettingsZoneIndicationItem)itemView.findViewById(R.id.zone_item_3);
		this.zoneIndicationViews[3] = (SettingsZoneIndicationItem)itemView.findViewById(R.id.zone_item_4);
		this.tvHeader = (TextView)itemView.findViewById(R.id.zone_header);
	}

	public TextView getZoneHeader()
	{
		return tvHeader;
	}
	
	/**
	 * Returns the holder's own array rather than a copy, so changes made through it affect this
	 * holder.
	 */
	public SettingsZoneIndicationItem[] getZoneIndicationViews()
	{
		return zoneIndicationViews;
	}
	

	public static class Creator implements RecyclerViewItemHolderCreator<SettingsZoneIndicationItemHolder>
	{
		@Override
		public SettingsZoneIndicationItemHolder create(ViewGroup parent)
		{
			return new SettingsZoneIndicationItemHolder(UIUtils.inflateView(parent,R.layout.settings_zone_indicaton_layout));
		}
	}

}
