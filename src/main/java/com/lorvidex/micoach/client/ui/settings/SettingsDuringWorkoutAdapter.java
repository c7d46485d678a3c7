/*
 * Shows a list of ListItem objects as Android list rows, giving each item a view-type code from
 * its class so recycled rows are reused only for the same kind of item. getView compares the type
 * tag stored on a recycled row with the type at that position, asks the item for a new row when
 * they differ, and then always lets the item fill the row.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.ListItemListAdapter;
import com.lorvidex.micoach.client.ui.common.listitems.OneLineWithCheckGraphicListItem;
import com.lorvidex.micoach.client.ui.common.listitems.SpeedStyleChooserListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLinePickerDialogListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineSettingChooserListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineSettingsCheckableListItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsDuringWorkoutAdapter extends ListItemListAdapter {

	private static final int ITEM_VIEW_TWO_LINE_LISTITEM = 1;

	private static final int ITEM_VIEW_TYPE_HEADER = 0;

	private static final int ITEM_VIEW_TYPE_ONE_LINE_WITH_CHECK_GRAPHIC = 4;

	private static final int ITEM_VIEW_TYPE_SPEED_STYLE_CHOOSER = 5;

	private static final int ITEM_VIEW_TYPE_TWO_LINE_CHECKABLE = 3;

	private static final int ITEM_VIEW_TYPE_TWO_LINE_SETTINGS_CHOOSER = 6;

	private static final int ITEM_VIEW_TYPE_TWO_LINE_WITH_RIGHT_GRAPHIC = 2;

	private List<ListItem> listItems;

	/**
	 * 
	 * @param inListItems
	 *            List of list items
	 */
	public SettingsDuringWorkoutAdapter(List<ListItem> inListItems) {
		super(inListItems);
		// A null list is replaced by an empty one here, so getCount returns 0 rather than failing;
		// the superclass still receives the original argument.
		listItems = inListItems;
		if (listItems == null) {
			listItems = new ArrayList<ListItem>();
		}
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public ListItem getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions, not items.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ListItem item = getItem(position);
		int retval = -1;
		// The first matching check wins, so an item that passes several checks gets the earliest
		// code in this chain.
		if (getItem(position).isSectionHeaderType()) {
			retval = ITEM_VIEW_TYPE_HEADER;
		} else if (item instanceof TwoLinePickerDialogListItem) {
			retval = ITEM_VIEW_TYPE_TWO_LINE_WITH_RIGHT_GRAPHIC;
		} else if (item instanceof TwoLineSettingsCheckableListItem) {
			retval = ITEM_VIEW_TYPE_TWO_LINE_CHECKABLE;
		} else if (item instanceof OneLineWithCheckGraphicListItem) {
			retval = ITEM_VIEW_TYPE_ONE_LINE_WITH_CHECK_GRAPHIC;
		} else if (item instanceof SpeedStyleChooserListItem) {
			retval = ITEM_VIEW_TYPE_SPEED_STYLE_CHOOSER;
		} else if (item instanceof TwoLineSettingChooserListItem) {
			retval = ITEM_VIEW_TYPE_TWO_LINE_SETTINGS_CHOOSER;
		} else if (item instanceof TwoLineListItem) {
			retval = ITEM_VIEW_TWO_LINE_LISTITEM;
		}

		return retval;
	}

	@Override
	public boolean isEnabled(int position) {
		return listItems.get(position).isEnabled;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position, which reads the item's
		// own flag.
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return 7;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ListItem item = getItem(position);
		int itemViewType = getItemViewType(position);

		// The tag is expected to be the Integer set below. For example, a header row (tag 0)
		// offered for a checkable item (type 3) is dropped and a new row is built.
		if ((row == null)
				|| (itemViewType != ((Integer) convertView.getTag()).intValue())) {
			row = item.getView(parent);
			row.setTag(Integer.valueOf(itemViewType));
		}

		// This runs for new and reused rows alike, so stale content on a recycled row is
		// overwritten.
		item.updateView(row);

		return row;
	}

}
