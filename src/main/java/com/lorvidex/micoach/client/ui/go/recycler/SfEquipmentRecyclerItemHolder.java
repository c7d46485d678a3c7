/*
 * A view holder for the old_sf_equipment_cell layout. The nested Creator inflates that layout for
 * a parent and wraps it. The constructor looks up the equipment cell once, so each later bind
 * reuses the stored reference instead of searching the view tree again.
 */
package com.lorvidex.micoach.client.ui.go.recycler;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.go.SFEquipmentCell;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class SfEquipmentRecyclerItemHolder extends BaseRecyclerViewHolder {
    private SFEquipmentCell sfEquipmentCell;

    public SfEquipmentRecyclerItemHolder(final View itemView) {
        super(itemView);
        // The cast needs the view with id equipment_cell to be an SFEquipmentCell; if the layout
        // lacks that id, the field is null.
        sfEquipmentCell = (SFEquipmentCell) itemView.findViewById(R.id.equipment_cell);
    }

    public SFEquipmentCell getSfEquipmentCell() {
        return sfEquipmentCell;
    }

    public static class Creator implements RecyclerViewItemHolderCreator<SfEquipmentRecyclerItemHolder> {

        @Override
        public SfEquipmentRecyclerItemHolder create(final ViewGroup parent) {
            return new SfEquipmentRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.old_sf_equipment_cell));
        }
    }
}
