/*
 * Recycler list item that shows a single error message: the text is fixed when the item is built,
 * and each bind writes it into the text view of a holder made by the item's own creator, which is
 * the only holder type the cast in the bind step accepts.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class GeneralErrorRecyclerItem extends BaseRecyclerViewItem{

    private String errorDescription;

    /**
     * Resolves the string resource once, through the application instance, so a later locale
     * change does not alter an item already built.
     */
    public GeneralErrorRecyclerItem(@StringRes int errorResourceId) {
        this(OurApplication.getInstance().getString(errorResourceId));
    }

    public GeneralErrorRecyclerItem(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new GeneralErrorRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GeneralErrorRecyclerItemHolder generalErrorHolder = (GeneralErrorRecyclerItemHolder) viewHolder;
        generalErrorHolder.getTvError().setText(errorDescription);
    }
}
