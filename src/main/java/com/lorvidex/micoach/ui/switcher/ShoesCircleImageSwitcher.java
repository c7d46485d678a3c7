/*
 * Fills the circle switcher with a page of gear, optionally led by a none entry and ended by an
 * add entry. setData rebuilds the adapter together with a parallel list of gear descriptions. It
 * switches lazy loading on only when the data says more can be loaded, and it stores the adapter's
 * item count for margin layout. init must run first, because setData uses the adapter and the
 * click listener that init creates.
 */
package com.lorvidex.micoach.ui.switcher;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.gears.GearsPagedData;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.ui.UIHelper;

import java.util.LinkedList;
import java.util.List;

public class ShoesCircleImageSwitcher extends CircleImageSwitcher<GearsPagedData, GearDescription> {

    /**
     * Parallels the adapter from position 0: null stands for the none entry, and the add entry has
     * no slot. With the none entry, two shoes and the add entry, the adapter holds none, shoe,
     * shoe, add, while this list holds null, shoe, shoe.
     */
    private List<GearDescription> items = new LinkedList<>();
    private boolean lastAddItemEnabled;
    private boolean emptyFirstItemEnabled = false;

    public ShoesCircleImageSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShoesCircleImageSwitcher(Context context) {
        super(context);
    }

    public ShoesCircleImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<GearDescription> getItems() {
        return items;
    }

    public void setEmptyFirstItemEnabled(boolean emptyFirstItemEnabled) {
        this.emptyFirstItemEnabled = emptyFirstItemEnabled;
    }

    public void setLastAddItemEnabled(boolean lastAddItemEnabled) {
        this.lastAddItemEnabled = lastAddItemEnabled;
    }

    /**
     * Does nothing before init has created the adapter.
     */
    public void disableLazyLoadLoading() {
        if (adapter != null) {
            adapter.setLazyLoadInProgress(false, false);
        }
    }

    @Override
    public void setData(GearsPagedData data) {
        adapter.clear();
        items.clear();

        if (emptyFirstItemEnabled) {
            // The none entry's adapter item carries GearDescription.NONE, while this list stores
            // null in its slot.
            items.add(null);
            CircleRecyclerItem none = new CircleRecyclerItem<>(
                    GearDescription.NONE, R.drawable.ic_shoes_none_small, positionStateHolder, clickListener);
            none.setScaleToFit(true);
            none.setUseAccentBackground(false);
            none.setBackgroundColor(UIHelper.getColor(getContext(), R.color.transparent));
            adapter.add(none);
        }

        if (data != null) {
            // This local list shadows the field, so the field is reached as this.items inside the
            // loop.
            List<GearDescription> items = data.getData();
            for (int i = 0; i < items.size(); i++) {
                GearDescription item = items.get(i);
                this.items.add(item);
                String imageUrl = item.getImageUrl();

                CircleRecyclerItem shoesItem;

                // An empty or null URL falls back to the local shoe drawable, which is also the
                // loading drawable for downloaded images.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    shoesItem = new ShoesCircleRecyclerItem<>(item, imageUrl, positionStateHolder, clickListener);
                    shoesItem.setScaleToFit(false);
                } else {
                    shoesItem = new ShoesCircleRecyclerItem<>(item, R.drawable.ic_shoes_white, positionStateHolder, clickListener);
                    shoesItem.setScaleToFit(false);
                }
                shoesItem.setUseAccentBackground(false);
                shoesItem.setBackgroundColor(UIHelper.getColor(getContext(), R.color.black_50transparent));
                shoesItem.setLoadingResId(R.drawable.ic_shoes_white);
                adapter.add(shoesItem);
            }

            if (lastAddItemEnabled) {
                // The add entry's item is null, so a click reaches the caller's listener but
                // leaves the selection and the checked position unchanged.
                CircleRecyclerItem addItem = new CircleRecyclerItem<>(null, R.drawable.ic_add, positionStateHolder, clickListener);
                addItem.setUseAccentBackground(true);
                addItem.setScaleToFit(false);
                adapter.add(addItem);
            }

            adapter.setLazyLoadInProgress(false, false);
            adapter.setLazyLoadEnabled(data.isCanLoadMore());
            adapter.notifyDataSetChanged();
        } else {
            // With null data the adapter keeps at most the none entry, and lazy loading is
            // switched off.
            adapter.setLazyLoadEnabled(false);
        }
        positionStateHolder.setItemCount(adapter.getItemCount());
    }
}
