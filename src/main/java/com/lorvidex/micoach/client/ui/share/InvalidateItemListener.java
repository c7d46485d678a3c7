/*
 * Callback an item uses to ask its owner to redraw just that item.
 */
package com.lorvidex.micoach.client.ui.share;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public interface InvalidateItemListener {

	void invalidateItem(BaseRecyclerViewItem item);
}
