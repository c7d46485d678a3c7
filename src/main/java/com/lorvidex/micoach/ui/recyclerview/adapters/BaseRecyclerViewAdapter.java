package com.lorvidex.micoach.ui.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of {@link BaseRecyclerViewItem}s followed by footer items. Each item binds its
 * own holder; items with the same holder id share one view type and one holder creator.
 */
public class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Items added by the caller, in display order. Footers are kept apart and always follow them.
	 */
	protected final List<BaseRecyclerViewItem> items = new ArrayList<BaseRecyclerViewItem>();

	/**
	 * Footer items keyed by the caller's footer id, shown in the order the ids were first added.
	 */
	private final List<Integer> footerIds = new ArrayList<Integer>();
	private final Map<Integer, BaseRecyclerViewItem> footers = new HashMap<Integer, BaseRecyclerViewItem>();

	private final Map<String, Integer> viewTypes = new HashMap<String, Integer>();
	private final SparseArray<RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder>> creators =
			new SparseArray<RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder>>();

	public void add(BaseRecyclerViewItem item) {
		registerViewType(item);
		items.add(item);
		notifyItemInserted(items.size() - 1);
	}

	/**
	 * Inserts the item at the position. With animate the insert is announced alone, otherwise the
	 * whole list is refreshed.
	 */
	public void add(int position, BaseRecyclerViewItem item, boolean animate) {
		registerViewType(item);
		items.add(position, item);
		if (animate) {
			notifyItemInserted(position);
		} else {
			notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends BaseRecyclerViewItem> newItems) {
		int start = items.size();
		for (BaseRecyclerViewItem item : newItems) {
			registerViewType(item);
			items.add(item);
		}
		notifyItemRangeInserted(start, newItems.size());
	}

	/**
	 * Adds the footer under the id, or replaces the footer already stored under it in place.
	 */
	public void addOrReplaceFooter(int id, BaseRecyclerViewItem item) {
		registerViewType(item);
		if (footers.containsKey(id)) {
			footers.put(id, item);
			notifyItemChanged(items.size() + footerIds.indexOf(id));
		} else {
			footerIds.add(id);
			footers.put(id, item);
			notifyItemInserted(items.size() + footerIds.size() - 1);
		}
	}

	public void remove(int index) {
		items.remove(index);
		notifyItemRemoved(index);
		onItemRemoved(index);
	}

	public void removeItem(BaseRecyclerViewItem item) {
		removeItem(item, true);
	}

	/**
	 * Removes the item if present. With animate the removal is announced alone, otherwise the whole
	 * list is refreshed.
	 */
	public void removeItem(BaseRecyclerViewItem item, boolean animate) {
		int index = items.indexOf(item);
		if (index < 0) {
			return;
		}
		items.remove(index);
		if (animate) {
			notifyItemRemoved(index);
		} else {
			notifyDataSetChanged();
		}
		onItemRemoved(index);
	}

	/**
	 * Called after the item at index has left the list, for subclasses that keep per-position data.
	 */
	protected void onItemRemoved(int index) {
	}

	public void moveItem(int fromPosition, int toPosition, boolean notify) {
		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				Collections.swap(items, i, i + 1);
			}
		} else {
			for (int i = fromPosition; i > toPosition; i--) {
				Collections.swap(items, i, i - 1);
			}
		}
		if (notify) {
			notifyItemMoved(fromPosition, toPosition);
		}
	}

	public void notifyItemChanged(BaseRecyclerViewItem item) {
		int position = getItemPosition(item);
		if (position >= 0) {
			notifyItemChanged(position);
		}
	}

	/**
	 * Position of the item among the items and then the footers, or -1.
	 */
	public int getItemPosition(BaseRecyclerViewItem item) {
		int position = items.indexOf(item);
		if (position < 0) {
			for (int i = 0; i < footerIds.size(); i++) {
				if (footers.get(footerIds.get(i)) == item) {
					return items.size() + i;
				}
			}
		}
		return position;
	}

	public BaseRecyclerViewItem getItem(int position) {
		if (position < items.size()) {
			return items.get(position);
		}
		return footers.get(footerIds.get(position - items.size()));
	}

	/**
	 * Number of items without the footers.
	 */
	public int getAddedItemsCount() {
		return items.size();
	}

	/**
	 * True when no items were added; footers do not count.
	 */
	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Removes all items; footers stay.
	 */
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size() + footerIds.size();
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return creators.get(viewType).create(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		getItem(position).onBindViewHolder(holder, position);
	}

	/**
	 * Gives the item the view type of its holder id, registering the item's creator for a new id.
	 */
	private void registerViewType(BaseRecyclerViewItem item) {
		String holderId = item.getViewHolderId();
		Integer viewType = viewTypes.get(holderId);
		if (viewType == null) {
			viewType = viewTypes.size();
			viewTypes.put(holderId, viewType);
			creators.put(viewType, item.getViewHolderCreator());
		}
		item.setViewType(viewType);
	}
}
