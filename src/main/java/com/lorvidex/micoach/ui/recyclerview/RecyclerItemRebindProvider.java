/*
 * Lets a caller ask for an item to be bound again, either by reference or by its index.
 */
package com.lorvidex.micoach.ui.recyclerview;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public interface RecyclerItemRebindProvider
{
	void rebind(BaseRecyclerViewItem item);

	void rebind(int itemIndex);
}
