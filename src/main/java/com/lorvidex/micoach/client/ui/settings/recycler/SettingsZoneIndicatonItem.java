/*
 * Binds a header text and up to four zones to a SettingsZoneIndicationItemHolder, setting each
 * zone view's text and color from the matching SettingsZoneData.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.client.ui.settings.SettingsZoneData;
import com.lorvidex.micoach.ui.components.views.SettingsZoneIndicationItem;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class SettingsZoneIndicatonItem extends BaseRecyclerViewItem {

	private String headerText;
	private SettingsZoneData[] zoneData;
	
	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		return new SettingsZoneIndicationItemHolder.Creator();
	}

	public SettingsZoneIndicatonItem(String headerText, SettingsZoneData[] zoneData)
	{
		this.headerText = headerText;
		this.zoneData = zoneData;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder hldr, int position) {
		SettingsZoneIndicationItemHolder holder = (SettingsZoneIndicationItemHolder)hldr;
		holder.getZoneHeader().setText(headerText);
		
		SettingsZoneIndicationItem[] views = holder.getZoneIndicationViews();
		
		// The loop runs over the data, not the views, so zoneData must hold no more than four
		// entries; a null entry leaves its view with whatever text and color it last had, which
		// after recycling may belong to another row.
		for (int i = 0; i < zoneData.length; i++) {
			SettingsZoneData settingsZoneData = zoneData[i];
			if(settingsZoneData!=null){
				SettingsZoneIndicationItem view = views[i];
				view.setText(settingsZoneData.getIndicationValue());
				view.setColor(settingsZoneData.getZoneColor());
			}
		}
	}
}
