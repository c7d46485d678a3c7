/*
 * List row that shows a single button with a fixed text resource and click listener.
 * getViewHolderCreator supplies the factory that inflates ButtonRecyclerItemHolder, and
 * onBindViewHolder pushes the text and listener onto that holder each time the row is bound.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class ButtonRecyclerItem extends BaseRecyclerViewItem  {

    private final int stringRes;
    private final View.OnClickListener clickListener;

    public ButtonRecyclerItem(@StringRes int stringRes, View.OnClickListener clickListener) {
        this.stringRes = stringRes;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new ButtonRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds only for holders made by the creator returned above.
        ButtonRecyclerItemHolder holder = (ButtonRecyclerItemHolder) viewHolder;
        holder.setButtonText(stringRes);
        holder.setButtonClickListener(clickListener);
    }
}
