/*
 * A recycler item that shows one equipment entry. getViewHolderCreator supplies the factory for
 * its holder type, and onBindViewHolder casts the holder it receives to that type and hands the
 * entry and configuration to the holder's equipment cell.
 */
package com.lorvidex.micoach.client.ui.go.recycler;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class SfEquipmentRecyclerItem extends BaseRecyclerViewItem {

    private Configuration configuration;
    private SfEquipmentEntry entry;

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new SfEquipmentRecyclerItemHolder.Creator();
    }

    public SfEquipmentRecyclerItem(final Configuration configuration, final SfEquipmentEntry entry) {
        this.configuration = configuration;
        this.entry = entry;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the holder was built by this item's creator; any other holder type
        // throws ClassCastException.
        SfEquipmentRecyclerItemHolder equipHolder = (SfEquipmentRecyclerItemHolder) holder;
        // With a null entry the cell is not touched, so a reused view keeps whatever it showed
        // before.
        if(entry != null){
            equipHolder.getSfEquipmentCell().setEquipment(entry, configuration);
        }
    }


}
