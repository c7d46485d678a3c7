/*
 * Builds a view holder of type T inside the given parent; items return one from
 * getViewHolderCreator.
 */
package com.lorvidex.micoach.ui.recyclerview.items;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface RecyclerViewItemHolderCreator<T extends RecyclerView.ViewHolder> {
	
	T create(ViewGroup parent);

}
