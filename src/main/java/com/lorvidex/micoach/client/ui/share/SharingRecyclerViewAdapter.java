package com.lorvidex.micoach.client.ui.share;

import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The main Adapter. It holds all the behavior of each element of the list, like the click event. Each one of
 * the elements is an object of {@link SharingImageRecyclerItem} or one of its subtypes.
 */
public class SharingRecyclerViewAdapter extends BaseRecyclerViewAdapter implements SharingSelectorItem.SharingSelectorItemListener {

    /**
     * Listener told only when a click actually changes some item's selected state.
     */
    private SharingImageSelectorView.SharingSelectionChangedListener selectionChangeListener;
    private SharingImageRecyclerItem selectedItem;
    /**
     * Mirrors the base adapter's list, position for position, so items can be looked up with their
     * type. Every add, remove and clear must update both lists.
     */
    private List<SharingImageRecyclerItem> items = new ArrayList<SharingImageRecyclerItem>();

    /**
     * Adds a {@link SharingImageRecyclerItem} to the adapter in the specified position
     * 
     * @param index
     *            the position where the element will be put in the list
     * @param item
     *            The item itself
     */
    public void add(int index, SharingImageRecyclerItem item) {
        super.add(index, item, false);
        items.add(index, item);
    }

    /**
     * Adds a {@link SharingImageRecyclerItem} to the adapter
     * 
     * @param item
     */
    public void add(SharingImageRecyclerItem item) {
        super.add(item);
        items.add(item);
    }

    /**
     * Adds or replaces the item of the list equal to the given one
     * 
     * @param index
     * @param item
     */
    public void addOrReplace(int index, SharingSelectorItem item) {
        // Only the first equal item is removed, with equality decided by
        // SharingSelectorItem.equals. If it sat before index, index then refers to the shortened
        // list.
        for (int i = 0; i < items.size(); i++) {
            SharingImageRecyclerItem elem = items.get(i);
            if (elem.equals(item)) {
                items.remove(i);
                remove(i);
                break;
            }
        }
        add(index, item);
        notifyDataSetChanged();
    }

    @Override
    public void click(int position) {
        // Update selected state for items
        selectedItem = items.get(position);
        boolean hasBeenChanges = false;

        for (int i = 0; i < items.size(); i++) {
            SharingImageRecyclerItem elem = items.get(i);
            // setSelected returns true only on a real change, so only changed rows are rebound,
            // and clicking the already selected item notifies nobody.
            boolean selected = elem.setSelected(i == position);
            if (selected) {
                notifyItemChanged(i);
                hasBeenChanges = true;
            }
        }
        if (hasBeenChanges && selectionChangeListener != null) {
            selectionChangeListener.selectionChanged();
        }
    }

    /**
     * Camera and gallery clicks do nothing in this adapter.
     */
    @Override
    public void takePhoto() {
    }

    @Override
    public void gallery() {
    }

    @Override
    public void clear() {
        // Clears both lists. selectedItem keeps its last value.
        super.clear();
        items.clear();
    }

    /**
     * sets listener to notify when the selection changes
     * 
     * @param selectionChangeListener
     */
    public void setSelectionChangeListener(SharingImageSelectorView.SharingSelectionChangedListener selectionChangeListener) {
        this.selectionChangeListener = selectionChangeListener;
    }

    /**
     * 
     * @return the current {@link SharingImageSelectorView.SharingSelectionChangedListener} the adapter holds
     */
    public SharingImageSelectorView.SharingSelectionChangedListener getSelectionChangeListener() {
        return selectionChangeListener;
    }

    /**
     * 
     * @return the current selected item of the list
     */
    public SharingImageRecyclerItem getSelectedItem() {
        return selectedItem;
    }
}
